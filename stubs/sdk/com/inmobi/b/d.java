// Stand-in for the InMobi SDK's banner listener interface.
package com.inmobi.b;

import java.util.Map;

/**
 * Banner callbacks: a(banner, Map) clicked, a(banner, e) failed, a(banner) loaded; b, c and d
 * are the remaining (screen) events.
 */
public interface d {

	void a(a_2 banner, Map info);

	void a(a_2 banner, e errorCode);

	void a(a_2 banner);

	void b(a_2 banner);

	void c(a_2 banner);

	void d(a_2 banner);
}
