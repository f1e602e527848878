// Stand-in for the NewbieGuide library's OnGuideChangedListener: told when a guide overlay is
// shown and removed.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
