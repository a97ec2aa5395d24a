// Stand-in for the maker's generated message factory (not the real library): makes any roe message by type id.
package com.belrolin.roe;

import com.neeve.io.IOBuffer;
import com.neeve.io.IOBufferPacket;
import com.neeve.io.IONativePacket;
import com.neeve.sma.MessageView;
import com.neeve.sma.MessageViewFactory;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Factory of every roe message. Each message class has a {@code TYPE} constant; its entry below
 * maps that id to the class's create().
 */
public class MessageFactory implements MessageViewFactory {
    public static final short VFID = 10;

    private static final Map<Short, Supplier<RoeMessage>> TYPES = new HashMap<Short, Supplier<RoeMessage>>();

    private static void type(short id, Supplier<RoeMessage> create) {
        if (TYPES.put(id, create) != null) {
            throw new IllegalStateException("duplicate roe message type " + id);
        }
    }

    static {
        // shared (1-19)
        type(PingRequestMessage.TYPE, PingRequestMessage::create);
        type(PingResponseMessage.TYPE, PingResponseMessage::create);
        type(ClearStoreRequestMessage.TYPE, ClearStoreRequestMessage::create);
        type(EmptyMessage.TYPE, EmptyMessage::create);
        type(RunEODRequestMessage.TYPE, RunEODRequestMessage::create);
        type(RunEODResponseMessage.TYPE, RunEODResponseMessage::create);
        type(GetLastRunEODStateRequestMessage.TYPE, GetLastRunEODStateRequestMessage::create);
        type(GetLastRunEODStateResponseMessage.TYPE, GetLastRunEODStateResponseMessage::create);
        // reference (20-29)
        type(GetStocksSecurityMasterRequestMessage.TYPE, GetStocksSecurityMasterRequestMessage::create);
        type(GetStocksSecurityMasterResponseMessage.TYPE, GetStocksSecurityMasterResponseMessage::create);
        // feed (100-199)
        type(SIPTradeMessage.TYPE, SIPTradeMessage::create);
        type(ClockTickMessage.TYPE, ClockTickMessage::create);
        type(StocksTradeHaltMessage.TYPE, StocksTradeHaltMessage::create);
        type(LiveTopOfBookStocksQuoteDataMessage.TYPE, LiveTopOfBookStocksQuoteDataMessage::create);
        type(LiveTopOfBookStocksQuoteHaltMessage.TYPE, LiveTopOfBookStocksQuoteHaltMessage::create);
        type(LiveTopOfBookStocksQuoteResumeMessage.TYPE, LiveTopOfBookStocksQuoteResumeMessage::create);
        type(LiveStocksTradeDataMessage.TYPE, LiveStocksTradeDataMessage::create);
        type(LiveStocksTradeHaltMessage.TYPE, LiveStocksTradeHaltMessage::create);
        type(LiveStocksTradeResumeMessage.TYPE, LiveStocksTradeResumeMessage::create);
        type(GetLatestLiveStocksQuoteReceiptTimeRequestMessage.TYPE, GetLatestLiveStocksQuoteReceiptTimeRequestMessage::create);
        type(GetLatestLiveStocksQuoteReceiptTimeResponseMessage.TYPE, GetLatestLiveStocksQuoteReceiptTimeResponseMessage::create);
        type(GetLatestLiveStocksTradeReceiptTimeRequestMessage.TYPE, GetLatestLiveStocksTradeReceiptTimeRequestMessage::create);
        type(GetLatestLiveStocksTradeReceiptTimeResponseMessage.TYPE, GetLatestLiveStocksTradeReceiptTimeResponseMessage::create);
        type(GetLiveTopOfBookStocksQuotesRequestMessage.TYPE, GetLiveTopOfBookStocksQuotesRequestMessage::create);
        type(GetLiveTopOfBookStocksQuotesResponseMessage.TYPE, GetLiveTopOfBookStocksQuotesResponseMessage::create);
        type(GetLiveLastStocksTradesRequestMessage.TYPE, GetLiveLastStocksTradesRequestMessage::create);
        type(GetLiveLastStocksTradesResponseMessage.TYPE, GetLiveLastStocksTradesResponseMessage::create);
        type(SubscribeLiveTopOfBookStocksQuotesRequestMessage.TYPE, SubscribeLiveTopOfBookStocksQuotesRequestMessage::create);
        type(SubscribeLiveTopOfBookStocksQuotesResponseMessage.TYPE, SubscribeLiveTopOfBookStocksQuotesResponseMessage::create);
        type(UnsubscribeLiveTopOfBookStocksQuotesRequestMessage.TYPE, UnsubscribeLiveTopOfBookStocksQuotesRequestMessage::create);
        type(UnsubscribeLiveTopOfBookStocksQuotesResponseMessage.TYPE, UnsubscribeLiveTopOfBookStocksQuotesResponseMessage::create);
        type(SubscribeLiveStocksTradesRequestMessage.TYPE, SubscribeLiveStocksTradesRequestMessage::create);
        type(SubscribeLiveStocksTradesResponseMessage.TYPE, SubscribeLiveStocksTradesResponseMessage::create);
        type(UnsubscribeLiveStocksTradesRequestMessage.TYPE, UnsubscribeLiveStocksTradesRequestMessage::create);
        type(UnsubscribeLiveStocksTradesResponseMessage.TYPE, UnsubscribeLiveStocksTradesResponseMessage::create);
        type(StartHistoricalStocksTickReplayRequestMessage.TYPE, StartHistoricalStocksTickReplayRequestMessage::create);
        type(StartHistoricalStocksTickReplayResponseMessage.TYPE, StartHistoricalStocksTickReplayResponseMessage::create);
        type(IsHistoricalStocksTickReplayRunningRequestMessage.TYPE, IsHistoricalStocksTickReplayRunningRequestMessage::create);
        type(IsHistoricalStocksTickReplayRunningResponsetMessage.TYPE, IsHistoricalStocksTickReplayRunningResponsetMessage::create);
        type(StopHistoricalStocksTickReplayRequestMessage.TYPE, StopHistoricalStocksTickReplayRequestMessage::create);
        type(StopHistoricalStocksTickReplayResponseMessage.TYPE, StopHistoricalStocksTickReplayResponseMessage::create);
        // history (200-299, 500-599)
        type(StartStocksSecondOHLCHistoryFetchRequestMessage.TYPE, StartStocksSecondOHLCHistoryFetchRequestMessage::create);
        type(StartStocksSecondOHLCHistoryFetchResponseMessage.TYPE, StartStocksSecondOHLCHistoryFetchResponseMessage::create);
        type(IsStocksSecondOHLCHistoryFetchRunningRequestMessage.TYPE, IsStocksSecondOHLCHistoryFetchRunningRequestMessage::create);
        type(IsStocksSecondOHLCHistoryFetchRunningResponseMessage.TYPE, IsStocksSecondOHLCHistoryFetchRunningResponseMessage::create);
        type(CancelStocksSecondOHLCHistoryFetchRequestMessage.TYPE, CancelStocksSecondOHLCHistoryFetchRequestMessage::create);
        type(CancelStocksSecondOHLCHistoryFetchResponseMessage.TYPE, CancelStocksSecondOHLCHistoryFetchResponseMessage::create);
        type(StartStocksMinuteOHLCHistoryFetchRequestMessage.TYPE, StartStocksMinuteOHLCHistoryFetchRequestMessage::create);
        type(StartStocksMinuteOHLCHistoryFetchResponseMessage.TYPE, StartStocksMinuteOHLCHistoryFetchResponseMessage::create);
        type(IsStocksMinuteOHLCHistoryFetchRunningRequestMessage.TYPE, IsStocksMinuteOHLCHistoryFetchRunningRequestMessage::create);
        type(IsStocksMinuteOHLCHistoryFetchRunningResponseMessage.TYPE, IsStocksMinuteOHLCHistoryFetchRunningResponseMessage::create);
        type(CancelStocksMinuteOHLCHistoryFetchRequestMessage.TYPE, CancelStocksMinuteOHLCHistoryFetchRequestMessage::create);
        type(CancelStocksMinuteOHLCHistoryFetchResponseMessage.TYPE, CancelStocksMinuteOHLCHistoryFetchResponseMessage::create);
        type(StartStocksHourOHLCHistoryFetchRequestMessage.TYPE, StartStocksHourOHLCHistoryFetchRequestMessage::create);
        type(StartStocksHourOHLCHistoryFetchResponseMessage.TYPE, StartStocksHourOHLCHistoryFetchResponseMessage::create);
        type(IsStocksHourOHLCHistoryFetchRunningRequestMessage.TYPE, IsStocksHourOHLCHistoryFetchRunningRequestMessage::create);
        type(IsStocksHourOHLCHistoryFetchRunningResponseMessage.TYPE, IsStocksHourOHLCHistoryFetchRunningResponseMessage::create);
        type(CancelStocksHourOHLCHistoryFetchRequestMessage.TYPE, CancelStocksHourOHLCHistoryFetchRequestMessage::create);
        type(CancelStocksHourOHLCHistoryFetchResponseMessage.TYPE, CancelStocksHourOHLCHistoryFetchResponseMessage::create);
        type(StartStocksDayOHLCHistoryFetchRequestMessage.TYPE, StartStocksDayOHLCHistoryFetchRequestMessage::create);
        type(StartStocksDayOHLCHistoryFetchResponseMessage.TYPE, StartStocksDayOHLCHistoryFetchResponseMessage::create);
        type(IsStocksDayOHLCHistoryFetchRunningRequestMessage.TYPE, IsStocksDayOHLCHistoryFetchRunningRequestMessage::create);
        type(IsStocksDayOHLCHistoryFetchRunningResponseMessage.TYPE, IsStocksDayOHLCHistoryFetchRunningResponseMessage::create);
        type(CancelStocksDayOHLCHistoryFetchRequestMessage.TYPE, CancelStocksDayOHLCHistoryFetchRequestMessage::create);
        type(CancelStocksDayOHLCHistoryFetchResponseMessage.TYPE, CancelStocksDayOHLCHistoryFetchResponseMessage::create);
        type(StartHistoricalStocksOHLCStreamRequestMessage.TYPE, StartHistoricalStocksOHLCStreamRequestMessage::create);
        type(StartStocksQuoteHistoryFetchRequestMessage.TYPE, StartStocksQuoteHistoryFetchRequestMessage::create);
        type(StartStocksQuoteHistoryFetchResponseMessage.TYPE, StartStocksQuoteHistoryFetchResponseMessage::create);
        type(IsStocksQuoteHistoryFetchRunningRequestMessage.TYPE, IsStocksQuoteHistoryFetchRunningRequestMessage::create);
        type(IsStocksQuoteHistoryFetchRunningResponseMessage.TYPE, IsStocksQuoteHistoryFetchRunningResponseMessage::create);
        type(CancelStocksQuoteHistoryFetchRequestMessage.TYPE, CancelStocksQuoteHistoryFetchRequestMessage::create);
        type(CancelStocksQuoteHistoryFetchResponseMessage.TYPE, CancelStocksQuoteHistoryFetchResponseMessage::create);
        type(StartStocksTradeHistoryFetchRequestMessage.TYPE, StartStocksTradeHistoryFetchRequestMessage::create);
        type(StartStocksTradeHistoryFetchResponseMessage.TYPE, StartStocksTradeHistoryFetchResponseMessage::create);
        type(IsStocksTradeHistoryFetchRunningRequestMessage.TYPE, IsStocksTradeHistoryFetchRunningRequestMessage::create);
        type(IsStocksTradeHistoryFetchRunningResponseMessage.TYPE, IsStocksTradeHistoryFetchRunningResponseMessage::create);
        type(CancelStocksTradeHistoryFetchRequestMessage.TYPE, CancelStocksTradeHistoryFetchRequestMessage::create);
        type(CancelStocksTradeHistoryFetchResponseMessage.TYPE, CancelStocksTradeHistoryFetchResponseMessage::create);
        type(StartStocksTickHistoryFetchRequestMessage.TYPE, StartStocksTickHistoryFetchRequestMessage::create);
        type(StartStocksTickHistoryFetchResponseMessage.TYPE, StartStocksTickHistoryFetchResponseMessage::create);
        type(IsStocksTickHistoryFetchRunningRequestMessage.TYPE, IsStocksTickHistoryFetchRunningRequestMessage::create);
        type(IsStocksTickHistoryFetchRunningResponseMessage.TYPE, IsStocksTickHistoryFetchRunningResponseMessage::create);
        type(CancelStocksTickHistoryFetchRequestMessage.TYPE, CancelStocksTickHistoryFetchRequestMessage::create);
        type(CancelStocksTickHistoryFetchResponseMessage.TYPE, CancelStocksTickHistoryFetchResponseMessage::create);
        type(IndexOHLCHistoryRequestMessage.TYPE, IndexOHLCHistoryRequestMessage::create);
        type(IndexOHLCHistoryResponseMessage.TYPE, IndexOHLCHistoryResponseMessage::create);
        type(GetHistoricalStocksOHLCsRequestMessage.TYPE, GetHistoricalStocksOHLCsRequestMessage::create);
        type(GetHistoricalStocksOHLCsResponseMessage.TYPE, GetHistoricalStocksOHLCsResponseMessage::create);
        type(GetHistoricalStocksOHLCsRequestMessage2.TYPE, GetHistoricalStocksOHLCsRequestMessage2::create);
        type(GetHistoricalStocksOHLCsResponseMessage2.TYPE, GetHistoricalStocksOHLCsResponseMessage2::create);
        type(PublishHistoricalStocksOHLCsRequestMessage.TYPE, PublishHistoricalStocksOHLCsRequestMessage::create);
        type(PublishHistoricalStocksOHLCsResponseMessage.TYPE, PublishHistoricalStocksOHLCsResponseMessage::create);
        type(OpenHistoricalStocksOHLCStreamRequestMessage.TYPE, OpenHistoricalStocksOHLCStreamRequestMessage::create);
        type(OpenHistoricalStocksOHLCStreamResponseMessage.TYPE, OpenHistoricalStocksOHLCStreamResponseMessage::create);
        type(GetTopGainerStocksRequestMessage.TYPE, GetTopGainerStocksRequestMessage::create);
        type(GetTopGainerStocksResponseMessage.TYPE, GetTopGainerStocksResponseMessage::create);
        type(PalphaSecurityAggValueMetricsMessage.TYPE, PalphaSecurityAggValueMetricsMessage::create);
        type(HistoricalOHLCStreamStartMessage.TYPE, HistoricalOHLCStreamStartMessage::create);
        type(HistoricalOHLCStreamEndMessage.TYPE, HistoricalOHLCStreamEndMessage::create);
        type(HistoricalOHLCStreamErrorMessage.TYPE, HistoricalOHLCStreamErrorMessage::create);
        // agg (300-399)
        type(StocksSecondOHLCMessage.TYPE, StocksSecondOHLCMessage::create);
        type(StocksMinuteOHLCMessage.TYPE, StocksMinuteOHLCMessage::create);
        type(StocksHourOHLCMessage.TYPE, StocksHourOHLCMessage::create);
        type(StocksDayOHLCMessage.TYPE, StocksDayOHLCMessage::create);
        type(StocksSecondSMAMessage.TYPE, StocksSecondSMAMessage::create);
        type(StocksMinuteSMAMessage.TYPE, StocksMinuteSMAMessage::create);
        type(StocksHourSMAMessage.TYPE, StocksHourSMAMessage::create);
        type(StocksSecondEMAMessage.TYPE, StocksSecondEMAMessage::create);
        type(StocksMinuteEMAMessage.TYPE, StocksMinuteEMAMessage::create);
        type(StocksHourEMAMessage.TYPE, StocksHourEMAMessage::create);
        type(ActivateStocksOHLCRequestMessage.TYPE, ActivateStocksOHLCRequestMessage::create);
        type(ActivateStocksOHLCResponseMessage.TYPE, ActivateStocksOHLCResponseMessage::create);
        type(DeactivateStocksOHLCRequestMessage.TYPE, DeactivateStocksOHLCRequestMessage::create);
        type(DeactivateStocksOHLCResponseMessage.TYPE, DeactivateStocksOHLCResponseMessage::create);
        type(SubscribeLiveStocksOHLCRequestMessage.TYPE, SubscribeLiveStocksOHLCRequestMessage::create);
        type(SubscribeLiveStocksOHLCResponseMessage.TYPE, SubscribeLiveStocksOHLCResponseMessage::create);
        type(UnsubscribeLiveStocksOHLCRequestMessage.TYPE, UnsubscribeLiveStocksOHLCRequestMessage::create);
        type(UnsubscribeLiveStocksOHLCResponseMessage.TYPE, UnsubscribeLiveStocksOHLCResponseMessage::create);
        type(SubscribeLiveSMARequestMessage.TYPE, SubscribeLiveSMARequestMessage::create);
        type(SubscribeLiveSMAResponseMessage.TYPE, SubscribeLiveSMAResponseMessage::create);
        type(UnsubscribeLiveSMARequestMessage.TYPE, UnsubscribeLiveSMARequestMessage::create);
        type(UnsubscribeLiveSMAResponseMessage.TYPE, UnsubscribeLiveSMAResponseMessage::create);
        type(SubscribeLiveEMARequestMessage.TYPE, SubscribeLiveEMARequestMessage::create);
        type(SubscribeLiveEMAResponseMessage.TYPE, SubscribeLiveEMAResponseMessage::create);
        type(UnsubscribeLiveEMARequestMessage.TYPE, UnsubscribeLiveEMARequestMessage::create);
        type(UnsubscribeLiveEMAResponseMessage.TYPE, UnsubscribeLiveEMAResponseMessage::create);
        type(GetLiveStocksOHLCsRequestMessage.TYPE, GetLiveStocksOHLCsRequestMessage::create);
        type(GetLiveStocksOHLCsResponseMessage.TYPE, GetLiveStocksOHLCsResponseMessage::create);
        type(GetLiveStocksSMAsRequestMessage.TYPE, GetLiveStocksSMAsRequestMessage::create);
        type(GetLiveStocksSMAsResponseMessage.TYPE, GetLiveStocksSMAsResponseMessage::create);
        type(GetLiveStocksEMAsRequestMessage.TYPE, GetLiveStocksEMAsRequestMessage::create);
        type(GetLiveStocksEMAsResponseMessage.TYPE, GetLiveStocksEMAsResponseMessage::create);
        type(GetLiveStocksTradeAggregatesRequestMessage.TYPE, GetLiveStocksTradeAggregatesRequestMessage::create);
        type(GetLiveStocksTradeAggregatesResponseMessage.TYPE, GetLiveStocksTradeAggregatesResponseMessage::create);
        type(GetOHLCStatsRequestMessage.TYPE, GetOHLCStatsRequestMessage::create);
        type(GetOHLCStatsResponseMessage.TYPE, GetOHLCStatsResponseMessage::create);
        type(GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage.TYPE, GetLatestLiveStocksOHLCTradeReceiptTimeRequestMessage::create);
        type(GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage.TYPE, GetLatestLiveStocksOHLCTradeReceiptTimeResponseMessage::create);
    }

    @Override
    public short getVfid() {
        return VFID;
    }

    @Override
    public MessageView create(short type) {
        final Supplier<RoeMessage> create = TYPES.get(type);
        return create == null ? null : create.get();
    }

    /** Makes the message of that type from its encoded bytes (byte[], ByteBuffer, IOBufferPacket or IONativePacket). */
    @Override
    public MessageView wrap(short type, int encodingType, Object message) {
        final RoeMessage view = (RoeMessage)create(type);
        if (view == null) {
            return null;
        }
        final byte[] bytes;
        if (message instanceof byte[]) {
            bytes = (byte[])message;
        }
        else if (message instanceof ByteBuffer) {
            final ByteBuffer b = ((ByteBuffer)message).duplicate();
            bytes = new byte[b.remaining()];
            b.get(bytes);
        }
        else if (message instanceof IOBufferPacket) {
            final IOBufferPacket p = (IOBufferPacket)message;
            bytes = RoeObject.bytesOf(p.buf, p.offset, p.length);
        }
        else if (message instanceof IONativePacket) {
            final IONativePacket p = (IONativePacket)message;
            bytes = new byte[p.length];
            IOBuffer.getTo(p.addr, p.offset, bytes, 0, p.length);
        }
        else {
            throw new IllegalArgumentException("unsupported serialized form " + message);
        }
        return view.fromBytes(bytes);
    }
}
