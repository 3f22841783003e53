/*
 * Lists the server's icon series through the base fragment's load cycle. loadData requests
 * api/icons, hands the answer to showList, and then scrolls the grid to the requested index. The
 * adapter's listener loads each preview from previewPath and reports taps. The arguments from
 * newInstance are read both at click time and when the list arrives.
 */
package com.bp.launcher.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bp.launcher.activity.ThemeListActivity;
import com.bp.model.IconModel;
import com.bp.request.ListRequest;
import com.bp.util.Analytics;
import com.bp.util.ImageLoader;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server's icon series in a grid. A tap hands the series to the theme list's onIconClicked.
 * The index argument, when it names an entry, is the series scrolled to once the list shows.
 */
public class IconFragment extends ThemeBaseFragment {
    private static final String ARG_FROM_NOTIFY = "from_notify";
    private static final String ARG_INDEX = "index";

    /**
     * Previews are 96 dp tall.
     */
    private final PreviewGridAdapter<IconModel> adapter = new PreviewGridAdapter<>(96, new PreviewGridAdapter.Listener<IconModel>() {
        @Override
        public void loadPreview(ImageView view, IconModel item) {
            ImageLoader.load(view, item.previewPath);
        }

        @Override
        public void onItemClick(IconModel item) {
            // The event's index is always 0 here, unlike the apply event in IconsActivity.
            Analytics.logEvent(getArguments().getBoolean(ARG_FROM_NOTIFY) ? "L_Notification" : "Theme_List",
                    "Icon_Click", item.getSeriesName(), 0);
            // Under any other host a tap is only logged.
            if (getActivity() instanceof ThemeListActivity) {
                ((ThemeListActivity) getActivity()).onIconClicked(item);
            }
        }
    });

    public static IconFragment newInstance(boolean fromNotify, int index) {
        IconFragment fragment = new IconFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_NOTIFY, fromNotify);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData() {
        new ListRequest<IconModel>("api/icons", new TypeToken<List<IconModel>>() {}.getType())
                .execute(new ListRequest.Callback<IconModel>() {
                    @Override
                    public void onList(List<IconModel> list) {
                        showList(adapter, list);
                        int index = getArguments().getInt(ARG_INDEX);
                        // Checked after showList, so the rows already exist. An index outside the
                        // list, such as 4 for three series, or a failed load (null list) leaves
                        // the grid where it is.
                        if (list != null && index >= 0 && index < list.size() && grid != null) {
                            grid.scrollToPosition(index);
                        }
                    }
                });
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }
}
