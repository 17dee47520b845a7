/*
 * Listener for feed ads that receives a whole batch of loaded feed ad proxies in one call.
 */
package com.fh.lib.pangle.callback;

import com.fh.lib.pangle.proxy.MultiFeedProxy;

import java.util.List;

public interface AdMultiFeedCallback extends AdLoadCallback{
    void getFeedList(List<MultiFeedProxy> adList) ;
}
