/*
 * Creates and rebuilds the history state objects (DayGainsForDate, Repository, EODStatus and
 * DayGainsCache) from short type IDs, and also answers as a message view factory. DayGainsForDate,
 * Repository and EODStatus come from per-type object pools. A per-thread argument carries the
 * requested id into the pool and reports whether the pool built a new object or handed back a
 * reused one. DayGainsCache is always built new. The store calls create(type, id, encoding,
 * packet), which picks a creator by type ID and fills the object from the packet. The view-side
 * methods accept no type at all.
 */
package com.belrolin.sip.history.state;

import com.eaio.uuid.UUID;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.config.Config;
import com.neeve.io.IOBufferPacket;
import com.neeve.io.IONativePacket;
import com.neeve.ods.IStoreObject;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.pkt.PktPacket;
import com.neeve.sma.MessageView;
import com.neeve.sma.MessageViewFactory;

import java.nio.ByteBuffer;
import java.util.Properties;

/**
 * StateFactory - Object Factory
 */
@AdmGenerated(encoding="quark", compatLevel="5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)",  date= "6/29/26, 6:01 AM", buildInfo="belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public final class StateFactory implements IStoreObjectFactory, MessageViewFactory {
    /**
     * Returned by getOfid as this factory's object factory id.
     */
    public static final short OFID = -2200;

    /**
     * Returned by getVfid as this factory's view factory id.
     */
    public static final short VFID = 0;

    public static final short TFID = 0;

    /**
     * Each type ID is a case label in create(type, id, encoding, packet), so every ID must stay
     * distinct; a duplicate would not compile.
     */
    public static final short ID_DayGainsForDate = 4;
    public static final short ID_Repository = 1;
    public static final short ID_EODStatus = 5;

    /**
     * Handled in create like the other IDs, but its creator builds a new object instead of drawing
     * from a pool.
     */
    public static final short ID_DayGainsCache = 102;

    /**
     * Shared static mapper. The static block below configures it once, during class
     * initialization, before any caller can reach it.
     */
    final static ObjectMapper mapper = new ObjectMapper();

    static {
        // With every auto-detect feature off, only annotated members become JSON properties.
        // Unknown JSON properties are skipped, and unknown enum names read as null, so extra input
        // does not fail. Beans with no properties serialize without error. Indentation comes from
        // config key nv.indent.json and defaults to false.
        mapper.configure(MapperFeature.USE_ANNOTATIONS, true).configure(MapperFeature.AUTO_DETECT_GETTERS, false)
                .configure(MapperFeature.AUTO_DETECT_IS_GETTERS, false)
                .configure(MapperFeature.AUTO_DETECT_FIELDS, false).configure(MapperFeature.AUTO_DETECT_SETTERS, false)
                .configure(MapperFeature.AUTO_DETECT_CREATORS, false)
                .configure(MapperFeature.USE_GETTERS_AS_SETTERS, true)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(SerializationFeature.INDENT_OUTPUT, Config.getValue("nv.indent.json", false));
    }

    /*
     * Static
     */
    public static final StateFactory create(final Properties props) {
        // The properties are ignored. The factory holds no instance state, so each new instance
        // behaves the same.
        return new StateFactory();
    }

    /*
     * Polymorphic object creation methods
     */
    public static final DayGainsForDate createDayGainsForDate(final UUID $id) { DayGainsForDate.DayGainsForDatePoolFactoryItemCreateArgument arg = _dayGainsForDatePoolGetArgument.get(); final DayGainsForDate $entity = (DayGainsForDate) DayGainsForDate._entityPool.get(arg.init($id)); if (!arg.wasCreated) { $entity.undispose($id); } return $entity; }
    /**
     * A null id is passed to the pool, and ensureOId then gives the object an id, so callers
     * always get an object that has one.
     */
    public static final DayGainsForDate createDayGainsForDate() { final DayGainsForDate $entity = createDayGainsForDate(null); $entity.ensureOId(); return $entity; }
    /**
     * The object is taken from the pool with an id already set before the JSON fills it. The
     * result of deserializeFromJson is what gets returned.
     */
    public static final DayGainsForDate createDayGainsForDateFromJson(final String $json) { return createDayGainsForDate().deserializeFromJson($json); }

    public static final DayGainsForDate createDayGainsForDateFromRawJson(final String $json) { return createDayGainsForDate().deserializeFromRawJson($json); }

    /**
     * Each thread lazily gets its own argument on first use. Concurrent creators therefore never
     * overwrite each other's id or wasCreated flag between init and the pool read.
     */
    private static final ThreadLocal<DayGainsForDate.DayGainsForDatePoolFactoryItemCreateArgument> _dayGainsForDatePoolGetArgument =
        new ThreadLocal<DayGainsForDate.DayGainsForDatePoolFactoryItemCreateArgument>() { @Override protected final DayGainsForDate.DayGainsForDatePoolFactoryItemCreateArgument initialValue() { return new DayGainsForDate.DayGainsForDatePoolFactoryItemCreateArgument(); } };
    /**
     * Same pooled get-or-reuse sequence as createDayGainsForDate, using the Repository pool and
     * its own per-thread argument.
     */
    public static final Repository createRepository(final UUID $id) { Repository.RepositoryPoolFactoryItemCreateArgument arg = _repositoryPoolGetArgument.get(); final Repository $entity = (Repository) Repository._entityPool.get(arg.init($id)); if (!arg.wasCreated) { $entity.undispose($id); } return $entity; }
    public static final Repository createRepository() { final Repository $entity = createRepository(null); $entity.ensureOId(); return $entity; }
    public static final Repository createRepositoryFromJson(final String $json) { return createRepository().deserializeFromJson($json); }

    public static final Repository createRepositoryFromRawJson(final String $json) { return createRepository().deserializeFromRawJson($json); }

    private static final ThreadLocal<Repository.RepositoryPoolFactoryItemCreateArgument> _repositoryPoolGetArgument =
        new ThreadLocal<Repository.RepositoryPoolFactoryItemCreateArgument>() { @Override protected final Repository.RepositoryPoolFactoryItemCreateArgument initialValue() { return new Repository.RepositoryPoolFactoryItemCreateArgument(); } };
    /**
     * Same pooled get-or-reuse sequence, using the EODStatus pool.
     */
    public static final EODStatus createEODStatus(final UUID $id) { EODStatus.EODStatusPoolFactoryItemCreateArgument arg = _eODStatusPoolGetArgument.get(); final EODStatus $entity = (EODStatus) EODStatus._entityPool.get(arg.init($id)); if (!arg.wasCreated) { $entity.undispose($id); } return $entity; }
    public static final EODStatus createEODStatus() { final EODStatus $entity = createEODStatus(null); $entity.ensureOId(); return $entity; }
    public static final EODStatus createEODStatusFromJson(final String $json) { return createEODStatus().deserializeFromJson($json); }

    public static final EODStatus createEODStatusFromRawJson(final String $json) { return createEODStatus().deserializeFromRawJson($json); }

    private static final ThreadLocal<EODStatus.EODStatusPoolFactoryItemCreateArgument> _eODStatusPoolGetArgument =
        new ThreadLocal<EODStatus.EODStatusPoolFactoryItemCreateArgument>() { @Override protected final EODStatus.EODStatusPoolFactoryItemCreateArgument initialValue() { return new EODStatus.EODStatusPoolFactoryItemCreateArgument(); } };

    /**
     * No pool is involved: each call builds a new object with $id exactly as given, even null.
     */
    public static final DayGainsCache createDayGainsCache(final UUID $id) { return new DayGainsCache($id); }
    /**
     * Unlike the pooled no-arg creators, this one supplies a freshly generated UUID directly
     * rather than calling ensureOId.
     */
    public static final DayGainsCache createDayGainsCache() { return createDayGainsCache(new UUID()); }

    @Override
    public final short getOfid() { return OFID; }

    @Override
    public final IStoreObject create(short type, UUID $id, IStoreObject.EncodingType $encoding, PktPacket $packet) {
        try {
            switch($encoding) {
                case Quark: {
                    switch (type) {
                        case ID_DayGainsForDate: return createDayGainsForDate($id).deserialize($packet);
                        case ID_Repository: return createRepository($id).deserialize($packet);
                        case ID_EODStatus: return createEODStatus($id).deserialize($packet);
                        case ID_DayGainsCache: return createDayGainsCache($id).deserialize($packet);
                    }
                    // Reached for any type without a case, such as 2 or 3.
                    throw new RuntimeException("unknown object type: " + type);
                }

                // Any encoding other than Quark is rejected before the type is even looked at.
                default:
                    throw new RuntimeException("unknown encoding type: " + $encoding);
            }
        } catch (final Exception e) {
            // Runtime exceptions, including the ones thrown above, are rethrown unchanged, so
            // their messages are not wrapped twice. Checked exceptions from deserialize are
            // wrapped, because the method declares none.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public final short getVfid() { return VFID; }

    @Override
    public final MessageView create(final short type) {
        try {
            switch (type) {
                default:
                    throw new RuntimeException("unknown messsage type: " + type);
            }
        } catch (final Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public final MessageView wrap(final short type, int encoding, final Object message) {
        try {
            switch (encoding) {
                case 6: {
                    if (message instanceof IONativePacket) {
                        switch (type) {
                            default:
                                throw new RuntimeException("unknown message type: " + type);
                        }
                    } else if (message instanceof IOBufferPacket) {
                        switch (type) {
                            default:
                                throw new RuntimeException("unknown message type: " + type);
                        }
                    } else if (message instanceof PktPacket) {
                        switch (type) {
                            default:
                                throw new RuntimeException("unknown message type: " + type);
                        }
                    } else if (message instanceof byte[]) {
                        switch (type) {
                            default:
                                throw new RuntimeException("unknown object type: " + type);
                        }
                    } else if (message instanceof ByteBuffer) {
                        switch (type) {
                            default:
                                throw new RuntimeException("unknown object type: " + type);
                        }
                    } else {
                        // A message of any other form, for example a String, gets this error
                        // naming its class.
                        throw new RuntimeException("unsupported serialized form '" + message.getClass().getName() + "' for XBUF encoded message");
                    }
                }

                default:
                    throw new RuntimeException("unknown encoding type: " + encoding);
            }
        } catch (final Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // Same wrapping rule as in create: runtime exceptions pass through and checked ones
            // are wrapped.
            throw new RuntimeException(e);
        }
    }
}
