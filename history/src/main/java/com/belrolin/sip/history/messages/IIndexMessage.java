/*
 * Declares a message whose payload is an ordered array of SymbolIndex entries, with ways to read
 * and write it as a whole array, by iterator, or one element at a time. Callers can ask for a
 * count, a positional read, or an array that is empty rather than null. Copies are returned as, or
 * written into, the concrete IndexMessage.
 */
package com.belrolin.sip.history.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.XIterator;
import com.neeve.rog.IRogCopyableNode;
import com.neeve.rog.IRogMessage;
import com.neeve.rog.IRogNode;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public interface IIndexMessage extends IRogNode, IRogMessage, IRogCopyableNode<IIndexMessage> {
	void setIndex(SymbolIndex[] value);
	@JsonIgnore
	void setIndexFrom(XIterator<SymbolIndex> iterator);
	@JsonIgnore
	void lendIndexFrom(XIterator<SymbolIndex> iterator);
	@JsonIgnore
	void addIndex(SymbolIndex value);
	@JsonIgnore
	void lendIndex(SymbolIndex value);
	void lendIndex(SymbolIndex[] value);
	@JsonIgnore
	int getIndexCount();
	@JsonIgnore
	SymbolIndex getIndexAt(int index);
	@JsonIgnore
	XIterator<SymbolIndex> getIndexIterator();
	SymbolIndex[] getIndex();
	SymbolIndex[] getIndexEmptyIfNull();
	SymbolIndex[] takeIndex();
	void clearIndex();

	IndexMessage copy();
	/**
	 * Takes the concrete IndexMessage rather than the interface, so a destination must be of that
	 * class.
	 */
	void copyInto(IndexMessage destination);
}
