/*
 * Stand-in for the GDPR dialog library (not served): holds the user's consent, which starts
 * unknown. It asks nobody and sets no consent of itself; resetConsent() sets it back to unknown.
 */
package com.michaelflisar.gdprdialog;

public final class GDPR {

	private static final GDPR INSTANCE = new GDPR();

	private final State state = new State();

	private GDPR() {
	}

	public static GDPR getInstance() {
		return INSTANCE;
	}

	/** The stored consent. */
	public State getConsentState() {
		return state;
	}

	public void resetConsent() {
		state.consent = GDPRConsent.UNKNOWN;
	}

	public static final class State {
		public GDPRConsent consent = GDPRConsent.UNKNOWN;
	}
}
