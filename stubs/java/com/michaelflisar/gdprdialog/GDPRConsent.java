/*
 * Stand-in for the GDPR dialog library (not served): the user's answers.
 */
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
	UNKNOWN,
	NO_CONSENT,
	NON_PERSONAL_CONSENT_ONLY,
	PERSONAL_CONSENT
}
