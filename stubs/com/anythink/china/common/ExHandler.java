// Stand-in for AnyThink's extension module click handler: records the click and runs the callback.
package com.anythink.china.common;

import android.content.Context;

import com.anythink.core.api.IExHandler;
import com.anythink.core.common.entity.BaseOffer;
import com.anythink.core.common.entity.RequestInfo;

import java.util.ArrayList;
import java.util.List;

public class ExHandler implements IExHandler {
    public final List<String> clickIds = new ArrayList<>();

    @Override
    public void handleOfferClick(Context context, RequestInfo offerInfo, BaseOffer adItem, String source,
                                 String clickId, Runnable done) {
        clickIds.add(clickId);
        if (done != null) {
            done.run();
        }
    }
}
