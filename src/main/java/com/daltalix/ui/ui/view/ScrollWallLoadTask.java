/*
 * Runnable that calls four preparation methods on the content in a fixed order and only then
 * requests integral_wall.php, with a ScrollWallDataCallback for the response. The callback reads
 * the content's installedPackages and userPackages sets, so they must be in place before the
 * response arrives.
 */
package com.daltalix.ui.ui.view;

import com.daltalix.ui.business.ImageApiProvider.DataLoader;
import com.daltalix.ui.util.LogUtil;
import com.daltalix.ui.util.ResourceUtil;

class ScrollWallLoadTask implements Runnable {
    final ScrollWallContent wallContent;

    ScrollWallLoadTask(ScrollWallContent contents) {
        wallContent =contents;
    }
    @Override
    public void run() {

        wallContent.clearLists();

        wallContent.recordFailedScoreApps();

        wallContent.loadInstalledPackages();



        wallContent.loadUserPackages();

        LogUtil.d("View", "开始加载数据");

        // Builds the base URL followed by "integral_wall.php". A null base URL becomes "null".
        String url = ResourceUtil.getBaseUrl() + "integral_wall.php";

        // The request passes null for both middle arguments, and the result comes back through
        // ScrollWallDataCallback.
        DataLoader.getInstance().loadDataNormal(
                wallContent.context, url, null, null, new ScrollWallDataCallback(this));

    }
}
