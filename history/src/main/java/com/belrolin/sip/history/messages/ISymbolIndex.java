/*
 * Declares one index entry made of a symbol string and two long log positions, a start and an end.
 * Each position has primitive and boxed getters and setters, and has/clear methods that track
 * whether a value is present. The symbol can be set and read as a String or as an XString, either
 * through a caller's instance or a factory.
 */
package com.belrolin.sip.history.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neeve.adm.runtime.annotations.AdmGenerated;
import com.neeve.lang.IXStringFactory;
import com.neeve.lang.XString;
import com.neeve.rog.IRogValidatable;

@AdmGenerated(compatLevel = "5.0.0", admVersion = "nvx-rumi-adm v4.0 (build 630)", date = "6/29/26, 6:01 AM", buildInfo = "belrolin-sip-history-2.0.27 (Rumi ADM Maven Plugin)")
public interface ISymbolIndex extends IRogValidatable {
	void setLogStartPos(long value);
	void setLogStartPosAsObject(Long value);
	long getLogStartPos();
	Long getLogStartPosAsObject();
	void clearLogStartPos();
	boolean hasLogStartPos();
	void setLogEndPos(long value);
	void setLogEndPosAsObject(Long value);
	long getLogEndPos();
	Long getLogEndPosAsObject();
	void clearLogEndPos();
	boolean hasLogEndPos();
	void setSymbol(String value);
	String getSymbol();
	@JsonIgnore
	void lendSymbol(XString value);
	@JsonIgnore
	void setSymbolFrom(long value);
	@JsonIgnore
	<T extends XString> T getSymbolTo(IXStringFactory<T> factory);
	@JsonIgnore
	void setSymbolFrom(XString value);
	@JsonIgnore
	void getSymbolTo(XString value);
	@JsonIgnore
	XString getSymbolUnsafe();
	void clearSymbol();
	boolean hasSymbol();
}
