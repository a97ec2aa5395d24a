// Stand-in for the maker's generated roe entity (not the real library).
package com.belrolin.roe;

/**
 * The CTS and UTP sale conditions one vendor condition id maps to (element of
 * SIPTradeMessage.saleConditions).
 */
public final class SIPSaleCondition extends RoeObject {
    private static final int CTS = 1;
    private static final int UTP = 2;
    private static final Field[] FIELDS = {
        enumField(CTS, "cts", CTSSaleCondition.class, false),
        enumField(UTP, "utp", UTPSaleCondition.class, false)
    };

    public SIPSaleCondition() {
        super(FIELDS);
    }

    public static SIPSaleCondition create() {
        return new SIPSaleCondition();
    }

    /** Starts writing this entity anew. */
    public Serializer serializer() {
        clearAll();
        return new Serializer(this);
    }

    public SIPSaleCondition copy() {
        return copyTo(create());
    }

    public static final class Serializer extends RoeSerializer<Serializer> {
        Serializer(SIPSaleCondition target) {
            super(target);
        }

        public Serializer cts(CTSSaleCondition val) {
            return set(CTS, val);
        }

        public Serializer utp(UTPSaleCondition val) {
            return set(UTP, val);
        }
    }

    public static final class Deserializer extends RoeDeserializer {
        public interface Callback {
            void handleCts(CTSSaleCondition val);

            void handleUtp(UTPSaleCondition val);
        }

        public static abstract class AbstractCallbackImpl implements Callback {
            @Override
            public void handleCts(CTSSaleCondition val) {}

            @Override
            public void handleUtp(UTPSaleCondition val) {}
        }

        Deserializer(byte[] bytes) {
            super(bytes);
        }

        /** Calls cb for each field present, in field-id order. */
        public void run(Callback cb) {
            final SIPSaleCondition c = new SIPSaleCondition().fromBytes(bytes());
            if (c.has(CTS)) {
                cb.handleCts((CTSSaleCondition)c.getEnum(CTS));
            }
            if (c.has(UTP)) {
                cb.handleUtp((UTPSaleCondition)c.getEnum(UTP));
            }
        }
    }
}
