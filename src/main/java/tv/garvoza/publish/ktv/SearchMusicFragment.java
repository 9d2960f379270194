/*
 * Keeps one list, musics, that holds either the downloaded tracks from MusicDatabase or the latest
 * search results. A progress map tracks the percent of each download in flight, keyed by track id.
 * Search results are swapped for their database copies when present, so rows show the local
 * download state. MusicUpdataEvent posts, received only between onStart and onStop, update
 * progress and refresh rows. Tapping a ready track posts it on EventBus and closes the fragment,
 * while tapping any other track starts the download service once.
 */
package tv.garvoza.publish.ktv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.bean.MusicUpdataEvent;
import tv.garvoza.publish.ktv.db.MusicDatabase;

/**
 * 点歌: 先列出已下载的伴奏, 搜索后列出服务器上的伴奏. 点已下载的开始唱(发出 MusicBean),
 * 点未下载的交给 DownloadMusicService 下载
 */
public class SearchMusicFragment extends Fragment {

    private LiveBean liveBean;
    private EditText searchEdit;
    /**
     * Shared by the adapter and the click handler; positions match list rows one to one.
     */
    private final List<MusicBean> musics = new ArrayList<>();
    /**
     * A key is present only while a download for that id runs; the value is the last reported
     * percent.
     */
    private final Map<Long, Integer> progress = new HashMap<>();
    private MusicAdapter adapter;

    public static SearchMusicFragment newInstance(LiveBean liveBean) {
        SearchMusicFragment fragment = new SearchMusicFragment();
        Bundle args = new Bundle();
        // Read back in onCreate; its scid is sent with searches.
        args.putParcelable("bean", liveBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveBean = getArguments().getParcelable("bean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_music, container, false);
        searchEdit = (EditText) root.findViewById(R.id.et_search_music);
        ListView listView = (ListView) root.findViewById(R.id.lv_music);
        adapter = new MusicAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMusicClick(musics.get(position));
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Surrounding spaces are trimmed, so a blank query returns to the downloaded
                    // list.
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        root.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The adapter must exist before this call, because showDownloaded notifies it.
        showDownloaded();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids the EventBus error raised when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Events posted while the fragment is stopped are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 返回键: 显示着时由直播页把它移除
     */
    public boolean handleBackPress() {
        // True exactly while attached; the caller does the removal.
        return isAdded();
    }

    public boolean isShowing() {
        return isAdded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicUpdataEvent event) {
        MusicBean music = event.getMusic();
        if (music == null) {
            return;
        }
        // Code 3 means the download is still running, so only the percent is stored.
        if (event.getCode() == 3) {
            progress.put(music.getId(), event.getProgress());
        } else {
            // Any other code ends the download: the row leaves progress mode and the entry is
            // reloaded from the database, falling back to the event's copy, so it picks up the
            // stored flag and paths.
            progress.remove(music.getId());
            // indexOf matches by id through MusicBean.equals, so a different instance from the
            // service still finds its row.
            int index = musics.indexOf(music);
            if (index >= 0) {
                MusicBean stored = MusicDatabase.getInstance(getContext()).getMusic(music.getId());
                musics.set(index, stored != null ? stored : music);
            }
        }
        // Guarded because adapter is set only in onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showDownloaded() {
        // Replaces the whole list, dropping any search results.
        musics.clear();
        musics.addAll(MusicDatabase.getInstance(getContext()).getAll());
        adapter.notifyDataSetChanged();
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            showDownloaded();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // scid is sent only when a LiveBean was passed in.
        if (liveBean != null) {
            params.put("scid", liveBean.getScid());
        }
        new RequestTask<List<MusicBean>>() {
            @Override
            public String getPath() {
                return "/ktv/api/search_music";
            }

            @Override
            public void onRequestResult(String result) {
                // A TypeToken keeps the generic List<MusicBean> type, which Gson cannot recover
                // from a class literal.
                Type type = new TypeToken<ResponseBean<List<MusicBean>>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean success, String message, List<MusicBean> data) {
                // The response can arrive after the fragment is detached; a failure or missing
                // data leaves the current list unchanged.
                if (!isAdded() || !success || data == null) {
                    return;
                }
                musics.clear();
                for (MusicBean music : data) {
                    // Prefers the database copy so downloaded tracks keep their flag and local
                    // paths.
                    MusicBean stored = MusicDatabase.getInstance(getContext()).getMusic(music.getId());
                    musics.add(stored != null ? stored : music);
                }
                adapter.notifyDataSetChanged();
            }
        }.startRequest(params);
    }

    private void onMusicClick(MusicBean music) {
        // A track is ready only when the flag is 1 and the path is non-empty; e.g. flag 1 with an
        // empty path is downloaded again.
        if (music.getIsdownover() == 1 && !TextUtils.isEmpty(music.getMusicpath())) {
            EventBus.getDefault().post(music);
            close();
        } else if (!progress.containsKey(music.getId())) {
            Intent intent = new Intent(getContext(), DownloadMusicService.class);
            intent.putExtra("type", 1);
            intent.putExtra("bean", music);
            getContext().startService(intent);
            // Marking 0 at once shows 0% and blocks a second start before the first event arrives.
            progress.put(music.getId(), 0);
            adapter.notifyDataSetChanged();
        }
    }

    private void close() {
        if (isAdded() && getFragmentManager() != null) {
            // Allowing state loss lets close run after the activity has saved its state without
            // throwing.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private class MusicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return musics.size();
        }

        @Override
        public Object getItem(int position) {
            return musics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return musics.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; every field is rewritten below, so no stale text remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_music, parent, false);
            MusicBean music = musics.get(position);
            ((TextView) view.findViewById(R.id.tv_music_name)).setText(music.getName());
            ((TextView) view.findViewById(R.id.tv_music_singer)).setText(music.getSinger());
            TextView state = (TextView) view.findViewById(R.id.tv_music_state);
            Integer percent = progress.get(music.getId());
            // A running download shows its percent, e.g. 42%; otherwise the label reads sing when
            // the track is downloaded and download when it is not.
            if (percent != null) {
                state.setText(percent + "%");
            } else {
                state.setText(music.getIsdownover() == 1 ? "演唱" : "下载");
            }
            return view;
        }
    }
}
