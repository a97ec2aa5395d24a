/*
 * Creates and restores the feed's state objects. Each static create method builds a new object
 * with a fresh UUID, and the entities' own create methods delegate to these. The instance method
 * create(type, ...) is the store-side path: it picks the class by its type id, builds it with the
 * stored UUID and fills it from the packet. The ID_ constants join the two paths, because each
 * entity passes its constant to the base constructor as its type.
 */
package com.belrolin.sip.feed.state;

import com.eaio.uuid.UUID;
import com.neeve.ods.IStoreObject;
import com.neeve.ods.IStoreObjectFactory;
import com.neeve.pkt.PktPacket;

/**
 * Builds the state objects of this package (each create gives a new object).
 */
public final class StateFactory implements IStoreObjectFactory {
    /**
     * Factory id returned by getOfid, and also passed as the ofid by EODStatus, Repository and
     * SymbolMapEntry.
     */
    public static final short OFID = -2100;
    public static final short VFID = 0;
    public static final short TFID = -2100;
    /**
     * Type ids run from 1 to 6 for the single objects and from 100 to 103 for the collections.
     * They must stay distinct because create(type, ...) uses them as switch cases.
     */
    public static final short ID_Repository = 1;
    public static final short ID_EODStatus = 2;
    public static final short ID_SymbolTopOfBook = 3;
    public static final short ID_SymbolTopOfBookSubscribers = 4;
    public static final short ID_SymbolLastTrade = 5;
    public static final short ID_SymbolTradeSubscribers = 6;
    public static final short ID_TopOfBook = 100;
    public static final short ID_TopOfBookSubscribers = 101;
    public static final short ID_LastTrades = 102;
    public static final short ID_TradeSubscribers = 103;

    /**
     * Ignores the properties and returns a new factory, which keeps no state.
     */
    public static final StateFactory create(java.util.Properties properties) {
        return new StateFactory();
    }

    public static final Repository createRepository() {
        // Each call makes a fresh UUID, so two calls give two distinct objects.
        return new Repository(new UUID());
    }

    public static final EODStatus createEODStatus() {
        return new EODStatus(new UUID());
    }

    public static final SymbolTopOfBook createSymbolTopOfBook() {
        return new SymbolTopOfBook(new UUID());
    }

    public static final SymbolTopOfBookSubscribers createSymbolTopOfBookSubscribers() {
        return new SymbolTopOfBookSubscribers(new UUID());
    }

    public static final SymbolLastTrade createSymbolLastTrade() {
        return new SymbolLastTrade(new UUID());
    }

    public static final SymbolTradeSubscribers createSymbolTradeSubscribers() {
        return new SymbolTradeSubscribers(new UUID());
    }

    public static final TopOfBook createTopOfBook() {
        return new TopOfBook(new UUID());
    }

    public static final TopOfBookSubscribers createTopOfBookSubscribers() {
        return new TopOfBookSubscribers(new UUID());
    }

    public static final LastTrades createLastTrades() {
        return new LastTrades(new UUID());
    }

    public static final TradeSubscribers createTradeSubscribers() {
        return new TradeSubscribers(new UUID());
    }

    @Override
    public final short getOfid() {
        return OFID;
    }

    /** Rebuilds a stored object of the given type from its packet (Quark encoding only). */
    @Override
    public final IStoreObject create(short type, UUID id, IStoreObject.EncodingType encodingType, PktPacket packet) {
        // The encoding argument is never read. Each case builds the object with the stored UUID,
        // calls deserialize on the packet and returns that result; for example, type 2 yields an
        // EODStatus read from the packet.
        switch (type) {
            case ID_Repository: return new Repository(id).deserialize(packet);
            case ID_EODStatus: return new EODStatus(id).deserialize(packet);
            case ID_SymbolTopOfBook: return new SymbolTopOfBook(id).deserialize(packet);
            case ID_SymbolTopOfBookSubscribers: return new SymbolTopOfBookSubscribers(id).deserialize(packet);
            case ID_SymbolLastTrade: return new SymbolLastTrade(id).deserialize(packet);
            case ID_SymbolTradeSubscribers: return new SymbolTradeSubscribers(id).deserialize(packet);
            case ID_TopOfBook: return new TopOfBook(id).deserialize(packet);
            case ID_TopOfBookSubscribers: return new TopOfBookSubscribers(id).deserialize(packet);
            case ID_LastTrades: return new LastTrades(id).deserialize(packet);
            case ID_TradeSubscribers: return new TradeSubscribers(id).deserialize(packet);
            // A type outside the table, such as 7, throws here and does not return null.
            default: throw new RuntimeException("unknown object type: " + type);
        }
    }
}
