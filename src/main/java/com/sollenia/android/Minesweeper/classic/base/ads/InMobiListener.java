/*
 * Relays callbacks from the InMobi object to its InMobiInterstitial's base-class notifications for
 * loaded, load failed and clicked. Three callbacks have empty bodies.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

import java.util.Map;

class InMobiListener implements com.inmobi.b.l {
    final InMobiInterstitial adapter;

    InMobiListener(InMobiInterstitial adapter) {
        this.adapter = adapter;
    }


    @Override
    public void a(com.inmobi.b.h inmobiInterstitial) {
        adapter.notifyLoaded();
    }

    @Override
    public void a(com.inmobi.b.h inmobiInterstitial, com.inmobi.b.e inmobiAdRequestStatus) {
        // The status object's toString output becomes the failure reason passed to the base class.
        adapter.notifyLoadFailed(inmobiAdRequestStatus.toString());
    }

    @Override
    public void b(com.inmobi.b.h inmobiInterstitial) {
    }

    @Override
    public void c(com.inmobi.b.h inmobiInterstitial) {
    }

    @Override
    public void a(com.inmobi.b.h inmobiInterstitial, Map map) {
        adapter.notifyClicked();
    }

    @Override
    public void d(com.inmobi.b.h inmobiInterstitial) {
    }
}
