// Stand-in for the InMobi SDK's interstitial listener interface.
package com.inmobi.b;

import java.util.Map;

/**
 * Interstitial callbacks: a(ad) loaded, a(ad, e) failed, a(ad, Map) clicked; b, c and d are the
 * remaining (screen) events.
 */
public interface l {

	void a(h ad);

	void a(h ad, e errorCode);

	void b(h ad);

	void c(h ad);

	void a(h ad, Map info);

	void d(h ad);
}
