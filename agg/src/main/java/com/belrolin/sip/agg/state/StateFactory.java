/*
 * Builds this package's state objects and routes store reads to them by numeric type id. The
 * `create(short, UUID, EncodingType, PktPacket)` method picks a factory method from the type id,
 * then calls `deserialize` with the packet. Some types are built with a plain constructor. Others
 * come from each class's `_entityPool`, driven by a per-thread argument object held in the
 * ThreadLocal fields at the bottom. The message-view side (`create(short)` and `wrap`) has no
 * message-type cases, so every call to it ends in a RuntimeException. One shared, statically
 * configured Jackson `ObjectMapper` sits alongside for JSON work.
 */
package com.belrolin.sip.agg.state;

import com.eaio.uuid.UUID;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.sma.MessageViewFactory;

/**
 * The annotation carries only descriptive attributes. The class serves two roles:
 * `IStoreObjectFactory` for store objects and `MessageViewFactory` for message views. It has no
 * instance fields, so every instance behaves the same; all shared state is static.
 */
@AdmGenerated(
  encoding="quark",
  compatLevel="5.0.0",
  admVersion="nvx-rumi-adm v4.0 (build 630)",
  date="6/29/26, 6:01 AM",
  buildInfo="belrolin-sip-agg-2.0.27 (Rumi ADM Maven Plugin)"
)
public final class StateFactory implements IStoreObjectFactory, MessageViewFactory
{
    /**
     * Object factory id, handed out by `getOfid`.
     */
    public static final short OFID  = -2800;
    /**
     * View factory id, handed out by `getVfid`.
     */
    public static final short VFID  = 0;
    public static final short TFID  = -2800;
    /**
     * Each `ID_` constant that has a case in the store-object `create` switch selects which
     * factory method builds the object. Java rejects duplicate case labels, so two ids used there
     * can never share a value. For example, `ID_Symbol` (2) routes to `createSymbol(oid)`, while
     * an unassigned value such as 12 falls to the default branch.
     */
    public static final short ID_SubscribedEMAHourSymbols  = 121;
    public static final short ID_SubscribedSymbol  = 11;
    public static final short ID_Symbol  = 2;
    public static final short ID_HistoricalHourEMAs  = 109;
    public static final short ID_ActivatedMinuteSymbols  = 111;
    public static final short ID_SubscribedMinuteSymbols  = 114;
    public static final short ID_SubscribedHourSymbols  = 115;
    public static final short ID_SubscribedEMASecondSymbols  = 119;
    public static final short ID_ActivatedSymbol  = 10;
    public static final short ID_CurrentMinuteOHLC  = 5;
    public static final short ID_HistoricalMinuteEMAs  = 108;
    public static final short ID_ActivatedHourSymbols  = 112;
    public static final short ID_HistoricalMinuteSMAs  = 105;
    public static final short ID_HistoricalSecondEMAs  = 107;
    public static final short ID_HistoricalSecondOHLCs  = 101;
    public static final short ID_HistoricalOHLC  = 8;
    public static final short ID_EODStatus  = 9;
    public static final short ID_HistoricalMinuteOHLCs  = 102;
    public static final short ID_SubscribedSecondSymbols  = 113;
    public static final short ID_SubscribedSMAMinuteSymbols  = 117;
    public static final short ID_CurrentDayAggregates  = 7;
    public static final short ID_CurrentHourOHLC  = 6;
    public static final short ID_ActivatedSecondSymbols  = 110;
    public static final short ID_SubscribedEMAMinuteSymbols  = 120;
    public static final short ID_CurrentOHLCFields  = 3;
    public static final short ID_CurrentSecondOHLC  = 4;
    public static final short ID_Repository  = 1;
    public static final short ID_SubscribedSMAHourSymbols  = 118;
    public static final short ID_HistoricalHourOHLCs  = 103;
    public static final short ID_HistoricalSecondSMAs  = 104;
    public static final short ID_Symbols  = 100;
    public static final short ID_SubscribedSMASecondSymbols  = 116;
    public static final short ID_HistoricalHourSMAs  = 106;
    
     
 /**
  * Package-visible and static, so one mapper is shared by every user in this package and by all
  * threads. It is configured once, when the class is initialised.
  */
 static final com.fasterxml.jackson.databind.ObjectMapper mapper;
static {
        // Jackson `ObjectMapper` instances are thread-safe after configuration, which is why all
        // setup happens here before the field is used.
        mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        // All auto-detection is switched off and annotations are on, so only explicitly annotated
        // members take part in JSON mapping. `USE_GETTERS_AS_SETTERS` lets collection or map
        // properties be filled through their getters. Unknown JSON properties are ignored, unknown
        // enum names become null, and empty beans serialize without error. Indentation follows the
        // `nv.indent.json` config value, which defaults to false when unset.
        mapper
        .configure(com.fasterxml.jackson.databind.MapperFeature.USE_ANNOTATIONS, true)
        .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_GETTERS, false)
        .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_IS_GETTERS, false)
        .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_FIELDS, false)
        .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_SETTERS, false)
        .configure(com.fasterxml.jackson.databind.MapperFeature.AUTO_DETECT_CREATORS, false)
        .configure(com.fasterxml.jackson.databind.MapperFeature.USE_GETTERS_AS_SETTERS, true)
        .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(com.fasterxml.jackson.databind.DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
        .configure(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(com.fasterxml.jackson.databind.SerializationFeature.INDENT_OUTPUT, com.neeve.config.Config.getValue("nv.indent.json", false))
        ;
    }

  /**
   * The properties argument is not read. Each call returns a fresh instance, which is
   * interchangeable with any other since the class holds only static state.
   */
  public static final StateFactory create(java.util.Properties properties) { return new StateFactory(); }
  
  // -------------------------------------------------------------------------
  // Factory Methods - Generated
  // -------------------------------------------------------------------------
  
  public static final SubscribedEMAHourSymbols        createSubscribedEMAHourSymbols(UUID oid)      { return new SubscribedEMAHourSymbols(oid); }
  /**
   * The no-argument form makes a new random `UUID` for each call. The pooled types below instead
   * pass null and then call `ensureOId`.
   */
  public static final SubscribedEMAHourSymbols        createSubscribedEMAHourSymbols()                        { return createSubscribedEMAHourSymbols(new UUID()); }
  
  /**
   * Fetches a `SubscribedSymbol` from its class pool rather than constructing one. The per-thread
   * argument is reset with `init(oid)` and passed to `_entityPool.get`. After the call, its
   * `wasCreated` flag decides whether the returned value still needs `undispose(oid)`. `oid` may
   * be null; the no-argument overload relies on that.
   */
  public static final SubscribedSymbol                createSubscribedSymbol(UUID oid)    { 
      // The argument object is one per thread and reused on every call from that thread. This
      // keeps concurrent threads from sharing it, but it means the flag read below must be taken
      // before this thread calls again.
      final SubscribedSymbol.SubscribedSymbolPoolFactoryItemCreateArgument arg = _subscribedSymbolPoolGetArgument.get();
      // `init` is applied to the same object that is passed in, so the pool sees the oid chosen
      // for this call.
      final SubscribedSymbol val = SubscribedSymbol._entityPool.get(arg.init(oid));
      // When `wasCreated` is false, the value did not come out of a fresh build in this call. It
      // gets `undispose` with the requested oid before it is handed back.
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * Passes null as the oid, then calls `ensureOId` on the result, so the caller never has to
   * supply an id.
   */
  public static final SubscribedSymbol                createSubscribedSymbol()                        {
     final SubscribedSymbol val = createSubscribedSymbol(null);
     val.ensureOId();
     return val;
  }
  /**
   * Builds a `SubscribedSymbol` through the pooled path, then fills it from the JSON text. The
   * object returned is whatever `deserializeFromJson` returns, typed as `SubscribedSymbol`.
   */
  public static final SubscribedSymbol                createSubscribedSymbolFromJson(java.lang.String json)    { return createSubscribedSymbol().deserializeFromJson(json); }
  /**
   * Same as the JSON form, but calls `deserializeFromRawJson` on the freshly fetched instance.
   */
  public static final SubscribedSymbol                createSubscribedSymbolFromRawJson(java.lang.String json) { return createSubscribedSymbol().deserializeFromRawJson(json); }
  
  /**
   * Pooled `Symbol` fetch following the same init, get, then undispose-if-not-created sequence,
   * using `_symbolPoolGetArgument`.
   */
  public static final Symbol                          createSymbol(UUID oid)    { 
      final Symbol.SymbolPoolFactoryItemCreateArgument arg = _symbolPoolGetArgument.get();
      final Symbol val = Symbol._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * Null oid first, then `ensureOId`, so the returned `Symbol` carries an id even when the pool
   * supplied it without one.
   */
  public static final Symbol                          createSymbol()                        {
     final Symbol val = createSymbol(null);
     val.ensureOId();
     return val;
  }
  /**
   * Both JSON entry points start from a pooled `Symbol` obtained by the no-argument factory, then
   * hand it the text to parse.
   */
  public static final Symbol                          createSymbolFromJson(java.lang.String json)    { return createSymbol().deserializeFromJson(json); }
  public static final Symbol                          createSymbolFromRawJson(java.lang.String json) { return createSymbol().deserializeFromRawJson(json); }
  
  /**
   * Plain constructor path: no pool and no thread-local argument. Each call yields a distinct
   * object holding the given oid.
   */
  public static final HistoricalHourEMAs              createHistoricalHourEMAs(UUID oid)      { return new HistoricalHourEMAs(oid); }
  /**
   * A fresh random id for every call, so two calls never share an id source.
   */
  public static final HistoricalHourEMAs              createHistoricalHourEMAs()                        { return createHistoricalHourEMAs(new UUID()); }
  
  public static final ActivatedMinuteSymbols          createActivatedMinuteSymbols(UUID oid)      { return new ActivatedMinuteSymbols(oid); }
  public static final ActivatedMinuteSymbols          createActivatedMinuteSymbols()                        { return createActivatedMinuteSymbols(new UUID()); }
  
  public static final SubscribedMinuteSymbols         createSubscribedMinuteSymbols(UUID oid)      { return new SubscribedMinuteSymbols(oid); }
  public static final SubscribedMinuteSymbols         createSubscribedMinuteSymbols()                        { return createSubscribedMinuteSymbols(new UUID()); }
  
  public static final SubscribedHourSymbols           createSubscribedHourSymbols(UUID oid)      { return new SubscribedHourSymbols(oid); }
  public static final SubscribedHourSymbols           createSubscribedHourSymbols()                        { return createSubscribedHourSymbols(new UUID()); }
  
  public static final SubscribedEMASecondSymbols      createSubscribedEMASecondSymbols(UUID oid)      { return new SubscribedEMASecondSymbols(oid); }
  public static final SubscribedEMASecondSymbols      createSubscribedEMASecondSymbols()                        { return createSubscribedEMASecondSymbols(new UUID()); }
  
  /**
   * Pooled `ActivatedSymbol` fetch. `_activatedSymbolPoolGetArgument` carries the oid in and
   * `wasCreated` back out.
   */
  public static final ActivatedSymbol                 createActivatedSymbol(UUID oid)    { 
      final ActivatedSymbol.ActivatedSymbolPoolFactoryItemCreateArgument arg = _activatedSymbolPoolGetArgument.get();
      final ActivatedSymbol val = ActivatedSymbol._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * The id is assigned by `ensureOId` after the fetch rather than by the caller.
   */
  public static final ActivatedSymbol                 createActivatedSymbol()                        {
     final ActivatedSymbol val = createActivatedSymbol(null);
     val.ensureOId();
     return val;
  }
  /**
   * JSON construction runs on top of the pooled no-argument factory, so it inherits its id
   * assignment.
   */
  public static final ActivatedSymbol                 createActivatedSymbolFromJson(java.lang.String json)    { return createActivatedSymbol().deserializeFromJson(json); }
  public static final ActivatedSymbol                 createActivatedSymbolFromRawJson(java.lang.String json) { return createActivatedSymbol().deserializeFromRawJson(json); }
  
  /**
   * Pooled `CurrentMinuteOHLC` fetch with its own thread-local argument. This keeps it independent
   * of the other pooled types even on the same thread.
   */
  public static final CurrentMinuteOHLC               createCurrentMinuteOHLC(UUID oid)    { 
      final CurrentMinuteOHLC.CurrentMinuteOHLCPoolFactoryItemCreateArgument arg = _currentMinuteOHLCPoolGetArgument.get();
      final CurrentMinuteOHLC val = CurrentMinuteOHLC._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * As with the other pooled types, the null oid is replaced by `ensureOId` before the value is
   * returned.
   */
  public static final CurrentMinuteOHLC               createCurrentMinuteOHLC()                        {
     final CurrentMinuteOHLC val = createCurrentMinuteOHLC(null);
     val.ensureOId();
     return val;
  }
  /**
   * The raw and regular JSON builders both reach `createCurrentMinuteOHLC()` first, so each parse
   * starts from a pooled instance.
   */
  public static final CurrentMinuteOHLC               createCurrentMinuteOHLCFromJson(java.lang.String json)    { return createCurrentMinuteOHLC().deserializeFromJson(json); }
  public static final CurrentMinuteOHLC               createCurrentMinuteOHLCFromRawJson(java.lang.String json) { return createCurrentMinuteOHLC().deserializeFromRawJson(json); }
  
  /**
   * Direct construction; the caller's oid is passed to the constructor as given.
   */
  public static final HistoricalMinuteEMAs            createHistoricalMinuteEMAs(UUID oid)      { return new HistoricalMinuteEMAs(oid); }
  public static final HistoricalMinuteEMAs            createHistoricalMinuteEMAs()                        { return createHistoricalMinuteEMAs(new UUID()); }
  
  public static final ActivatedHourSymbols            createActivatedHourSymbols(UUID oid)      { return new ActivatedHourSymbols(oid); }
  public static final ActivatedHourSymbols            createActivatedHourSymbols()                        { return createActivatedHourSymbols(new UUID()); }
  
  public static final HistoricalMinuteSMAs            createHistoricalMinuteSMAs(UUID oid)      { return new HistoricalMinuteSMAs(oid); }
  public static final HistoricalMinuteSMAs            createHistoricalMinuteSMAs()                        { return createHistoricalMinuteSMAs(new UUID()); }
  
  public static final HistoricalSecondEMAs            createHistoricalSecondEMAs(UUID oid)      { return new HistoricalSecondEMAs(oid); }
  public static final HistoricalSecondEMAs            createHistoricalSecondEMAs()                        { return createHistoricalSecondEMAs(new UUID()); }
  
  /**
   * Direct construction, like the other collection-style types in this factory.
   */
  public static final HistoricalSecondOHLCs           createHistoricalSecondOHLCs(UUID oid)      { return new HistoricalSecondOHLCs(oid); }
  public static final HistoricalSecondOHLCs           createHistoricalSecondOHLCs()                        { return createHistoricalSecondOHLCs(new UUID()); }
  
  /**
   * Pooled `HistoricalOHLC` fetch through `_historicalOHLCPoolGetArgument`. Undispose runs only
   * when the pool reports the value was not created in this call.
   */
  public static final HistoricalOHLC                  createHistoricalOHLC(UUID oid)    { 
      final HistoricalOHLC.HistoricalOHLCPoolFactoryItemCreateArgument arg = _historicalOHLCPoolGetArgument.get();
      final HistoricalOHLC val = HistoricalOHLC._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * The no-argument form ends with `ensureOId`, so the result carries an id even though null was
   * passed down.
   */
  public static final HistoricalOHLC                  createHistoricalOHLC()                        {
     final HistoricalOHLC val = createHistoricalOHLC(null);
     val.ensureOId();
     return val;
  }
  /**
   * Parses JSON into a pooled `HistoricalOHLC` obtained through the no-argument factory.
   */
  public static final HistoricalOHLC                  createHistoricalOHLCFromJson(java.lang.String json)    { return createHistoricalOHLC().deserializeFromJson(json); }
  public static final HistoricalOHLC                  createHistoricalOHLCFromRawJson(java.lang.String json) { return createHistoricalOHLC().deserializeFromRawJson(json); }
  
  /**
   * Pooled `EODStatus` fetch. The thread-local field name starts with a lower-case "e", followed
   * by "ODStatus".
   */
  public static final EODStatus                       createEODStatus(UUID oid)    { 
      final EODStatus.EODStatusPoolFactoryItemCreateArgument arg = _eODStatusPoolGetArgument.get();
      final EODStatus val = EODStatus._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * Null oid in, `ensureOId` after, matching the other pooled factories.
   */
  public static final EODStatus                       createEODStatus()                        {
     final EODStatus val = createEODStatus(null);
     val.ensureOId();
     return val;
  }
  /**
   * JSON builders for `EODStatus` reuse the pooled no-argument path before parsing.
   */
  public static final EODStatus                       createEODStatusFromJson(java.lang.String json)    { return createEODStatus().deserializeFromJson(json); }
  public static final EODStatus                       createEODStatusFromRawJson(java.lang.String json) { return createEODStatus().deserializeFromRawJson(json); }
  
  /**
   * Direct construction with the supplied oid.
   */
  public static final HistoricalMinuteOHLCs           createHistoricalMinuteOHLCs(UUID oid)      { return new HistoricalMinuteOHLCs(oid); }
  public static final HistoricalMinuteOHLCs           createHistoricalMinuteOHLCs()                        { return createHistoricalMinuteOHLCs(new UUID()); }
  
  public static final SubscribedSecondSymbols         createSubscribedSecondSymbols(UUID oid)      { return new SubscribedSecondSymbols(oid); }
  public static final SubscribedSecondSymbols         createSubscribedSecondSymbols()                        { return createSubscribedSecondSymbols(new UUID()); }
  
  public static final SubscribedSMAMinuteSymbols      createSubscribedSMAMinuteSymbols(UUID oid)      { return new SubscribedSMAMinuteSymbols(oid); }
  public static final SubscribedSMAMinuteSymbols      createSubscribedSMAMinuteSymbols()                        { return createSubscribedSMAMinuteSymbols(new UUID()); }
  
  /**
   * Pooled `CurrentDayAggregates` fetch through its own per-thread argument. The init, get, then
   * conditional undispose order is kept so the flag reflects this call.
   */
  public static final CurrentDayAggregates            createCurrentDayAggregates(UUID oid)    { 
      final CurrentDayAggregates.CurrentDayAggregatesPoolFactoryItemCreateArgument arg = _currentDayAggregatesPoolGetArgument.get();
      final CurrentDayAggregates val = CurrentDayAggregates._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * `ensureOId` runs after the fetch, since null was passed as the oid.
   */
  public static final CurrentDayAggregates            createCurrentDayAggregates()                        {
     final CurrentDayAggregates val = createCurrentDayAggregates(null);
     val.ensureOId();
     return val;
  }
  /**
   * Both JSON variants start from the pooled no-argument factory.
   */
  public static final CurrentDayAggregates            createCurrentDayAggregatesFromJson(java.lang.String json)    { return createCurrentDayAggregates().deserializeFromJson(json); }
  public static final CurrentDayAggregates            createCurrentDayAggregatesFromRawJson(java.lang.String json) { return createCurrentDayAggregates().deserializeFromRawJson(json); }
  
  /**
   * Pooled `CurrentHourOHLC` fetch, same sequence as the minute and second variants.
   */
  public static final CurrentHourOHLC                 createCurrentHourOHLC(UUID oid)    { 
      final CurrentHourOHLC.CurrentHourOHLCPoolFactoryItemCreateArgument arg = _currentHourOHLCPoolGetArgument.get();
      final CurrentHourOHLC val = CurrentHourOHLC._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * The null-then-`ensureOId` pattern gives the result an id without the caller choosing one.
   */
  public static final CurrentHourOHLC                 createCurrentHourOHLC()                        {
     final CurrentHourOHLC val = createCurrentHourOHLC(null);
     val.ensureOId();
     return val;
  }
  public static final CurrentHourOHLC                 createCurrentHourOHLCFromJson(java.lang.String json)    { return createCurrentHourOHLC().deserializeFromJson(json); }
  public static final CurrentHourOHLC                 createCurrentHourOHLCFromRawJson(java.lang.String json) { return createCurrentHourOHLC().deserializeFromRawJson(json); }
  
  /**
   * Direct construction; no pooling for this type.
   */
  public static final ActivatedSecondSymbols          createActivatedSecondSymbols(UUID oid)      { return new ActivatedSecondSymbols(oid); }
  public static final ActivatedSecondSymbols          createActivatedSecondSymbols()                        { return createActivatedSecondSymbols(new UUID()); }
  
  public static final SubscribedEMAMinuteSymbols      createSubscribedEMAMinuteSymbols(UUID oid)      { return new SubscribedEMAMinuteSymbols(oid); }
  public static final SubscribedEMAMinuteSymbols      createSubscribedEMAMinuteSymbols()                        { return createSubscribedEMAMinuteSymbols(new UUID()); }
  
  /**
   * Pooled `CurrentSecondOHLC` fetch with its dedicated thread-local argument.
   */
  public static final CurrentSecondOHLC               createCurrentSecondOHLC(UUID oid)    { 
      final CurrentSecondOHLC.CurrentSecondOHLCPoolFactoryItemCreateArgument arg = _currentSecondOHLCPoolGetArgument.get();
      final CurrentSecondOHLC val = CurrentSecondOHLC._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * As with the other pooled factories, the id is filled in by `ensureOId` after the fetch.
   */
  public static final CurrentSecondOHLC               createCurrentSecondOHLC()                        {
     final CurrentSecondOHLC val = createCurrentSecondOHLC(null);
     val.ensureOId();
     return val;
  }
  public static final CurrentSecondOHLC               createCurrentSecondOHLCFromJson(java.lang.String json)    { return createCurrentSecondOHLC().deserializeFromJson(json); }
  public static final CurrentSecondOHLC               createCurrentSecondOHLCFromRawJson(java.lang.String json) { return createCurrentSecondOHLC().deserializeFromRawJson(json); }
  
  /**
   * Pooled `Repository` fetch. The same per-thread argument is reused on every call from a thread,
   * so `wasCreated` must be read right after the pool call, as here.
   */
  public static final Repository                      createRepository(UUID oid)    { 
      final Repository.RepositoryPoolFactoryItemCreateArgument arg = _repositoryPoolGetArgument.get();
      final Repository val = Repository._entityPool.get(arg.init(oid));
      if(!arg.wasCreated) val.undispose(oid); 
      return val;
  }
  /**
   * Null oid, then `ensureOId`, so the returned `Repository` holds an id.
   */
  public static final Repository                      createRepository()                        {
     final Repository val = createRepository(null);
     val.ensureOId();
     return val;
  }
  /**
   * Parses JSON into a pooled `Repository` obtained by the no-argument factory.
   */
  public static final Repository                      createRepositoryFromJson(java.lang.String json)    { return createRepository().deserializeFromJson(json); }
  public static final Repository                      createRepositoryFromRawJson(java.lang.String json) { return createRepository().deserializeFromRawJson(json); }
  
  /**
   * Direct construction with the caller's oid.
   */
  public static final SubscribedSMAHourSymbols        createSubscribedSMAHourSymbols(UUID oid)      { return new SubscribedSMAHourSymbols(oid); }
  public static final SubscribedSMAHourSymbols        createSubscribedSMAHourSymbols()                        { return createSubscribedSMAHourSymbols(new UUID()); }
  
  public static final HistoricalHourOHLCs             createHistoricalHourOHLCs(UUID oid)      { return new HistoricalHourOHLCs(oid); }
  public static final HistoricalHourOHLCs             createHistoricalHourOHLCs()                        { return createHistoricalHourOHLCs(new UUID()); }
  
  public static final HistoricalSecondSMAs            createHistoricalSecondSMAs(UUID oid)      { return new HistoricalSecondSMAs(oid); }
  public static final HistoricalSecondSMAs            createHistoricalSecondSMAs()                        { return createHistoricalSecondSMAs(new UUID()); }
  
  /**
   * Direct construction; `Symbols` is not pooled, unlike `Symbol`.
   */
  public static final Symbols                         createSymbols(UUID oid)      { return new Symbols(oid); }
  /**
   * Each call makes its own random id.
   */
  public static final Symbols                         createSymbols()                        { return createSymbols(new UUID()); }
  
  public static final SubscribedSMASecondSymbols      createSubscribedSMASecondSymbols(UUID oid)      { return new SubscribedSMASecondSymbols(oid); }
  public static final SubscribedSMASecondSymbols      createSubscribedSMASecondSymbols()                        { return createSubscribedSMASecondSymbols(new UUID()); }
  
  /**
   * Direct construction with the caller's oid, the last of the per-type factories.
   */
  public static final HistoricalHourSMAs              createHistoricalHourSMAs(UUID oid)      { return new HistoricalHourSMAs(oid); }
  public static final HistoricalHourSMAs              createHistoricalHourSMAs()                        { return createHistoricalHourSMAs(new UUID()); }
  /**
   * Returns the `OFID` constant unchanged on every call.
   */
  public final short getOfid() { return OFID; }
  
  
   
  /**
   * Rebuilds a store object from a packet. The encoding is checked first, then the type id, and
   * the chosen factory's result has `deserialize(packet)` applied. For example, type 9 with Quark
   * encoding becomes `createEODStatus(oid).deserialize(packet)`. Type 12 throws "unknown object
   * type: 12". Any encoding other than Quark throws before the type is looked at.
   */
  public final com.neeve.ods.IStoreObject create(final short type, final UUID oid, final com.neeve.ods.IStoreObject.EncodingType encodingType, final com.neeve.pkt.PktPacket packet)
  {
      try
      {
          // Only the Quark encoding has a branch; every other `EncodingType` value falls to the
          // outer default.
          switch(encodingType)
          {
            case Quark:
                // Each case returns straight away, so no case falls through into the next.
                switch(type)
                {
                // Non-pooled types go through a plain constructor, while pooled ones (such as
                // `SubscribedSymbol` below) reuse pool instances. The caller's oid is passed down
                // in both cases.
                case ID_SubscribedEMAHourSymbols :
                    return createSubscribedEMAHourSymbols(oid).deserialize(packet);
                
                case ID_SubscribedSymbol :
                    return createSubscribedSymbol(oid).deserialize(packet);
                
                case ID_Symbol :
                    return createSymbol(oid).deserialize(packet);
                
                case ID_HistoricalHourEMAs :
                    return createHistoricalHourEMAs(oid).deserialize(packet);
                
                case ID_ActivatedMinuteSymbols :
                    return createActivatedMinuteSymbols(oid).deserialize(packet);
                
                case ID_SubscribedMinuteSymbols :
                    return createSubscribedMinuteSymbols(oid).deserialize(packet);
                
                case ID_SubscribedHourSymbols :
                    return createSubscribedHourSymbols(oid).deserialize(packet);
                
                case ID_SubscribedEMASecondSymbols :
                    return createSubscribedEMASecondSymbols(oid).deserialize(packet);
                
                case ID_ActivatedSymbol :
                    return createActivatedSymbol(oid).deserialize(packet);
                
                case ID_CurrentMinuteOHLC :
                    return createCurrentMinuteOHLC(oid).deserialize(packet);
                
                case ID_HistoricalMinuteEMAs :
                    return createHistoricalMinuteEMAs(oid).deserialize(packet);
                
                case ID_ActivatedHourSymbols :
                    return createActivatedHourSymbols(oid).deserialize(packet);
                
                case ID_HistoricalMinuteSMAs :
                    return createHistoricalMinuteSMAs(oid).deserialize(packet);
                
                case ID_HistoricalSecondEMAs :
                    return createHistoricalSecondEMAs(oid).deserialize(packet);
                
                case ID_HistoricalSecondOHLCs :
                    return createHistoricalSecondOHLCs(oid).deserialize(packet);
                
                case ID_HistoricalOHLC :
                    return createHistoricalOHLC(oid).deserialize(packet);
                
                case ID_EODStatus :
                    return createEODStatus(oid).deserialize(packet);
                
                case ID_HistoricalMinuteOHLCs :
                    return createHistoricalMinuteOHLCs(oid).deserialize(packet);
                
                case ID_SubscribedSecondSymbols :
                    return createSubscribedSecondSymbols(oid).deserialize(packet);
                
                case ID_SubscribedSMAMinuteSymbols :
                    return createSubscribedSMAMinuteSymbols(oid).deserialize(packet);
                
                case ID_CurrentDayAggregates :
                    return createCurrentDayAggregates(oid).deserialize(packet);
                
                case ID_CurrentHourOHLC :
                    return createCurrentHourOHLC(oid).deserialize(packet);
                
                case ID_ActivatedSecondSymbols :
                    return createActivatedSecondSymbols(oid).deserialize(packet);
                
                case ID_SubscribedEMAMinuteSymbols :
                    return createSubscribedEMAMinuteSymbols(oid).deserialize(packet);
                
                case ID_CurrentSecondOHLC :
                    return createCurrentSecondOHLC(oid).deserialize(packet);
                
                // Goes through the pooled `Repository` path, so the object may come from the pool
                // and be undisposed with this oid before it is deserialized.
                case ID_Repository :
                    return createRepository(oid).deserialize(packet);
                
                case ID_SubscribedSMAHourSymbols :
                    return createSubscribedSMAHourSymbols(oid).deserialize(packet);
                
                case ID_HistoricalHourOHLCs :
                    return createHistoricalHourOHLCs(oid).deserialize(packet);
                
                case ID_HistoricalSecondSMAs :
                    return createHistoricalSecondSMAs(oid).deserialize(packet);
                
                case ID_Symbols :
                    return createSymbols(oid).deserialize(packet);
                
                case ID_SubscribedSMASecondSymbols :
                    return createSubscribedSMASecondSymbols(oid).deserialize(packet);
                
                case ID_HistoricalHourSMAs :
                    return createHistoricalHourSMAs(oid).deserialize(packet);
                
                // Any type id without a case, including values outside the declared ids, ends here
                // with an unchecked exception.
                default:
                    throw new RuntimeException("unknown object type: " + type);
                }
            // Reached for every non-Quark encoding; the message includes the encoding value.
            default:
                throw new RuntimeException("unknown encoding type: " + encodingType);
          }
      }
      catch(final RuntimeException rex)
      {
          // Unchecked exceptions, including the "unknown" ones thrown above, are rethrown as they
          // are, so they are not wrapped a second time.
          throw rex;
      }
      catch(final Exception ex)
      {
          // Any checked exception is wrapped as the cause of a `RuntimeException`, so callers need
          // no throws clause.
          throw new RuntimeException(ex);
      }
  }
  
  /**
   * Returns the `VFID` constant unchanged on every call.
   */
  public final short getVfid() { return VFID; }
  
  
   
  /**
   * The switch has no cases, so every type id, for example 5, throws "unknown messsage type: 5".
   * The catch blocks below never change that outcome.
   */
  public final com.neeve.sma.MessageView create(final short type)
  {
      try
      {
          // With only a default branch, no message view is ever returned from this method.
          switch(type)
          {
            
            default:
                throw new RuntimeException("unknown messsage type: " + type);
          }
      }
      catch(final RuntimeException rex)
      {
          throw rex;
      }
      catch(final Exception ex)
      {
          throw new RuntimeException(ex);
      }
  }
  
   
  /**
   * Wraps an encoded message in a view, chosen by encoding number, then by the Java form of
   * `message`, then by type. Every inner switch has only a default branch, so any supported form
   * ends in an "unknown message/object type" exception.
   */
  public final com.neeve.sma.MessageView wrap(final short type, final int encodingType, final Object message)
  {
      try
      {
          // Only encoding 6 has a branch; any other number goes to the default.
          switch(encodingType)
          {
            // XBUF encoding
            case 6:
                // The forms are checked in order: native packet, buffer packet, `PktPacket`, byte
                // array, `ByteBuffer`. The first match decides which inner switch runs.
                if(message instanceof com.neeve.io.IONativePacket)
                {
                    switch(type)
                    {
                      
                      default:
                          throw new RuntimeException("unknown message type: " + type);
                    }
                }
                else
                if(message instanceof com.neeve.io.IOBufferPacket)
                {
                    switch(type)
                    {
                      
                      default:
                          throw new RuntimeException("unknown message type: " + type);
                    }
                }
                else
                if(message instanceof com.neeve.pkt.PktPacket)
                {
                    switch(type)
                    {
                      
                      default:
                          throw new RuntimeException("unknown message type: " + type);
                    }
                }
                else
                if(message instanceof byte[])
                {
                    switch(type)
                    {
                      
                      default:
                          throw new RuntimeException("unknown object type: " + type);
                    }
                }
                else
                if(message instanceof java.nio.ByteBuffer)
                {
                    switch(type)
                    {
                      
                      default:
                          throw new RuntimeException("unknown object type: " + type);
                    }
                }
                // Reached when `message` matches none of the forms. If `message` is null, every
                // `instanceof` test is false and `getClass()` here throws a
                // `NullPointerException`, which the catch below rethrows unchanged.
                throw new RuntimeException("unsupported serialized form '" + message.getClass().getName() + "' for XBUF encoded message");
            default:
                // Any encoding number other than 6 ends here, whatever `message` is.
                throw new RuntimeException("unknown encoding type: " + encodingType);
          }
      }
      catch(final RuntimeException rex)
      {
          // Passes unchecked exceptions through untouched, as in the other `create` methods.
          throw rex;
      }
      catch(final Exception ex)
      {
          // Wraps any checked exception so the method declares no throws clause.
          throw new RuntimeException(ex);
      }
  }
  
  
  // -------------------------------------------------------------------------
  // Object Pools - Generated
  // -------------------------------------------------------------------------
  
  private static final 
  ThreadLocal<SubscribedSymbol.SubscribedSymbolPoolFactoryItemCreateArgument>
  _subscribedSymbolPoolGetArgument = new ThreadLocal<SubscribedSymbol.SubscribedSymbolPoolFactoryItemCreateArgument>() {
      // Gives each thread its own reusable argument for the `SubscribedSymbol` pool. It is made
      // lazily on that thread's first call to `createSubscribedSymbol`.
      @Override
      protected final SubscribedSymbol.SubscribedSymbolPoolFactoryItemCreateArgument initialValue() {
          // A new argument per thread. It is reused for every later pooled fetch on that thread
          // rather than being allocated per call.
          return new SubscribedSymbol.SubscribedSymbolPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `Symbol` pool, made on a thread's first `createSymbol` call.
   */
  private static final 
  ThreadLocal<Symbol.SymbolPoolFactoryItemCreateArgument>
  _symbolPoolGetArgument = new ThreadLocal<Symbol.SymbolPoolFactoryItemCreateArgument>() {
      @Override
      protected final Symbol.SymbolPoolFactoryItemCreateArgument initialValue() {
          return new Symbol.SymbolPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `ActivatedSymbol` pool; no thread sees another thread's instance.
   */
  private static final 
  ThreadLocal<ActivatedSymbol.ActivatedSymbolPoolFactoryItemCreateArgument>
  _activatedSymbolPoolGetArgument = new ThreadLocal<ActivatedSymbol.ActivatedSymbolPoolFactoryItemCreateArgument>() {
      @Override
      protected final ActivatedSymbol.ActivatedSymbolPoolFactoryItemCreateArgument initialValue() {
          return new ActivatedSymbol.ActivatedSymbolPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `CurrentMinuteOHLC` pool, made lazily by `initialValue`.
   */
  private static final 
  ThreadLocal<CurrentMinuteOHLC.CurrentMinuteOHLCPoolFactoryItemCreateArgument>
  _currentMinuteOHLCPoolGetArgument = new ThreadLocal<CurrentMinuteOHLC.CurrentMinuteOHLCPoolFactoryItemCreateArgument>() {
      @Override
      protected final CurrentMinuteOHLC.CurrentMinuteOHLCPoolFactoryItemCreateArgument initialValue() {
          return new CurrentMinuteOHLC.CurrentMinuteOHLCPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `HistoricalOHLC` pool.
   */
  private static final 
  ThreadLocal<HistoricalOHLC.HistoricalOHLCPoolFactoryItemCreateArgument>
  _historicalOHLCPoolGetArgument = new ThreadLocal<HistoricalOHLC.HistoricalOHLCPoolFactoryItemCreateArgument>() {
      @Override
      protected final HistoricalOHLC.HistoricalOHLCPoolFactoryItemCreateArgument initialValue() {
          return new HistoricalOHLC.HistoricalOHLCPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `EODStatus` pool.
   */
  private static final 
  ThreadLocal<EODStatus.EODStatusPoolFactoryItemCreateArgument>
  _eODStatusPoolGetArgument = new ThreadLocal<EODStatus.EODStatusPoolFactoryItemCreateArgument>() {
      @Override
      protected final EODStatus.EODStatusPoolFactoryItemCreateArgument initialValue() {
          return new EODStatus.EODStatusPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `CurrentDayAggregates` pool.
   */
  private static final 
  ThreadLocal<CurrentDayAggregates.CurrentDayAggregatesPoolFactoryItemCreateArgument>
  _currentDayAggregatesPoolGetArgument = new ThreadLocal<CurrentDayAggregates.CurrentDayAggregatesPoolFactoryItemCreateArgument>() {
      @Override
      protected final CurrentDayAggregates.CurrentDayAggregatesPoolFactoryItemCreateArgument initialValue() {
          return new CurrentDayAggregates.CurrentDayAggregatesPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `CurrentHourOHLC` pool.
   */
  private static final 
  ThreadLocal<CurrentHourOHLC.CurrentHourOHLCPoolFactoryItemCreateArgument>
  _currentHourOHLCPoolGetArgument = new ThreadLocal<CurrentHourOHLC.CurrentHourOHLCPoolFactoryItemCreateArgument>() {
      @Override
      protected final CurrentHourOHLC.CurrentHourOHLCPoolFactoryItemCreateArgument initialValue() {
          return new CurrentHourOHLC.CurrentHourOHLCPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `CurrentSecondOHLC` pool.
   */
  private static final 
  ThreadLocal<CurrentSecondOHLC.CurrentSecondOHLCPoolFactoryItemCreateArgument>
  _currentSecondOHLCPoolGetArgument = new ThreadLocal<CurrentSecondOHLC.CurrentSecondOHLCPoolFactoryItemCreateArgument>() {
      @Override
      protected final CurrentSecondOHLC.CurrentSecondOHLCPoolFactoryItemCreateArgument initialValue() {
          return new CurrentSecondOHLC.CurrentSecondOHLCPoolFactoryItemCreateArgument();
      }
  };
  
  /**
   * Per-thread argument for the `Repository` pool, the last of the pooled types.
   */
  private static final 
  ThreadLocal<Repository.RepositoryPoolFactoryItemCreateArgument>
  _repositoryPoolGetArgument = new ThreadLocal<Repository.RepositoryPoolFactoryItemCreateArgument>() {
      @Override
      protected final Repository.RepositoryPoolFactoryItemCreateArgument initialValue() {
          // Built once per thread on first use, then reused for each `createRepository` call on
          // that thread.
          return new Repository.RepositoryPoolFactoryItemCreateArgument();
      }
  };
  
}
