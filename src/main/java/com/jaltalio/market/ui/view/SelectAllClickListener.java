/*
 * Enters one-click selection mode on the fragment's list when the network is available. It first
 * refreshes each item's installed and update flags from the package manager, then removes items
 * that are installed and current or already in pluginMap, and checks all the rest. If any remain,
 * the bottom bar is shown, the one-click button is disabled and greyed, and the count is
 * displayed; if none remain, the full list is restored and a toast reports that everything is
 * installed.
 */
package com.jaltalio.market.ui.view;

import android.view.View;
import android.widget.Toast;

import com.jaltalio.market.R;
import com.jaltalio.market.data.AppUtils;

final class SelectAllClickListener
        implements View.OnClickListener {
    SelectAllClickListener(PluginListFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {

        if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
            if (fragment.items != null && fragment.items.size() > 0) {
                int i;
                for (i = 0; i < fragment.items.size(); i++) {
                    if (PluginListFragment.isPackageInstalled(fragment.getActivity(), fragment.items.get(i).referer)) {
                        fragment.items.get(i).isInst = true;
                        // An installed version below the plugin's ver marks it upgradable, for
                        // example installed 3 against ver 5; isUpdate is only ever set here, never
                        // cleared.
                        if (PluginListFragment.getInstalledVersionCode(fragment.getActivity(), fragment.items.get(i).referer) < fragment.items.get(i).ver) {
                            fragment.items.get(i).isUpdate = true;
                        }//可升级或者已安装
                    } else {//未安装
                        fragment.items.get(i).isInst = false;
                    }
                }
                // Walks backwards so removing index i does not shift items not yet visited.
                for (i = fragment.items.size() - 1; i >= 0; i--) {
                    // Kept items are those not installed, or installed with an update, and not
                    // present in pluginMap.
                    if ((fragment.items.get(i).isInst && !fragment.items.get(i).isUpdate) || fragment.pluginMap.get(fragment.items.get(i).referer) != null) {
                        fragment.items.remove(i);//移除已安装和已下载的
                    } else {
                        fragment.items.get(i)
                                .isGonecheckbox = 1;
                        fragment.items.get(i)
                                .ischeckbox = 1;
                        fragment.items.get(i)
                                .isChecked = true;
                    }
                }
            }
            if (fragment.items != null && fragment.items.size() > 0) {
                fragment.bottomLayout.setVisibility(View.VISIBLE);
                fragment.oneClickInstallButton.setEnabled(false);
                fragment.oneClickInstallButton.setTextColor(fragment.getActivity().getResources()
                        .getColor(R.color.huise));
                fragment.listAdapter.notifyDataSetChanged();
                // Equals the remaining size because every kept item was checked above; the
                // fragment's install button needs it to be positive.
                fragment.checkedCount = fragment.items.size();
                fragment.selectAllText.setText(fragment.getString(R.string.Have_chosen) + fragment.checkedCount + fragment.getString(R.string.item));//已经选择了多少项
            } else {//提示已全部安装
                // Restored from allItems because the removal loop may have emptied items.
                fragment.items.clear();
                fragment.items.addAll(fragment.allItems);
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.install_all_app), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.not_net), Toast.LENGTH_SHORT).show();
        }
    }

    PluginListFragment fragment;
}
