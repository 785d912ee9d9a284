package io.didomi.sdk;

/**
 * Stand-in for the Didomi consent SDK's DidomiInitializeParameters: what Didomi.initialize needs.
 * The stand-in reads the notice from its local configuration (localConfigurationPath, by default
 * didomi_config.json beside this class on the class path) and never fetches a remote one.
 */
public class DidomiInitializeParameters {
	final String apiKey;
	final String localConfigurationPath;
	final String noticeId;

	public DidomiInitializeParameters(String apiKey, String localConfigurationPath,
			String remoteConfigurationUrl, String providerId, boolean disableDidomiRemoteConfig,
			String languageCode, String noticeId) {
		this.apiKey = apiKey;
		this.localConfigurationPath = localConfigurationPath;
		this.noticeId = noticeId;
	}
}
