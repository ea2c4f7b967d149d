/*
 * Stand-in for the GDPR dialog library (not served): holds the user's consent, which starts
 * unknown. It asks nobody and sets no consent of itself; d() resets it to unknown.
 */
package com.michaelflisar.gdprdialog;

public final class GDPR {

	private static final GDPR INSTANCE = new GDPR();

	private final State state = new State();

	private GDPR() {
	}

	public static GDPR a() {
		return INSTANCE;
	}

	/** The stored consent. */
	public State b() {
		return state;
	}

	public void d() {
		state.a = GDPRConsent.UNKNOWN;
	}

	public static final class State {
		public GDPRConsent a = GDPRConsent.UNKNOWN;
	}
}
