/*
 * Screen for choosing a backend environment from a fixed list of four entries. Tapping a row makes
 * it the single selection, and the top checkbox writes its state straight into
 * StoragePaths.switchChecked. Next saves the chosen environment's name through ApiConfig, posts a
 * sticky RefreshEnvEvent and closes the screen. loadEnvs must run before initViews because the
 * adapter is built on the envs list.
 */
package com.ralvafen.android.app.config;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ActivityEnvConfigBinding;

import app.config.ApiConfig;
import app.storage.StoragePaths;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvafen.android.R;
import com.ralvafen.android.entity.event.RefreshEnvEvent;
import com.ralvafen.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnvConfigActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Row model; selected starts false, so no environment is marked when the screen opens, and
     * only the row click handler changes it.
     */
    public class EnvItem {
        public String name;
        public String host;
        public boolean selected;

        public EnvItem(String name, String host) {
            this.name = name;
            this.host = host;
        }

        public String getName() {
            return name;
        }

        public String getHost() {
            return host;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static boolean isItemSelected(EnvItem item) {
            return item.selected;
        }
    }

    public class EnvAdapter extends BaseQuickAdapter<EnvItem, BaseViewHolder> {

        public EnvAdapter(int layoutResId, List<EnvItem> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, EnvItem item) {
            helper.setText(R.id.txt_env, item.getName());
            helper.setText(R.id.txt_host, item.getHost());
            CheckBox cb = helper.getView(R.id.cb_env);
            cb.setChecked(EnvItem.isItemSelected(item));
        }
    }

    public List<EnvItem> envs;

    public ActivityEnvConfigBinding binding;

    /**
     * Null until a row is tapped; saveSelectedEnv refuses to continue while it is null.
     */
    public EnvItem selectedEnv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEnvConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loadEnvs();
        initViews();
    }

    public final void loadEnvs() {
        envs = new ArrayList<>();
        envs.add(new EnvItem("dev", "http://dev.env.example/"));
        envs.add(new EnvItem("testrec", "http://test.env.example/"));
        envs.add(new EnvItem("testbox", "http://test-integ.env.example/"));
        envs.add(new EnvItem("release", "https://www.env.example/"));
    }

    public final void initViews() {
        // 初始化RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        final EnvAdapter envAdapter = new EnvAdapter(R.layout.item_env_config, envs);
        binding.recyclerView.setAdapter(envAdapter);
        // Clears every item, then sets the tapped one, so exactly one stays selected;
        // notifyDataSetChanged rebinds all rows so the previously checked box is unchecked.
        // Example: tapping position 2 after position 0 leaves only testbox checked.
        envAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedEnv = envAdapter.getData().get(position);
            // 更新RecyclerView数据
            for (EnvItem item : envAdapter.getData()) {
                item.setSelected(false);
            }
            selectedEnv.setSelected(true);
            envAdapter.notifyDataSetChanged();
        });
        // 初始化单选框
        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> StoragePaths.switchChecked = isChecked);
        // 设置返回点击事件
        binding.ivBack.setOnClickListener(this);
        // 设置下一步点击事件
        binding.txtNext.setOnClickListener(this);
    }

    public final void saveSelectedEnv() {
        if (selectedEnv == null) {
            ToastUtils.showToast("请选择环境");
        } else {
            // 保存选定的环境
            ApiConfig.saveEnv(selectedEnv.getName());
            // Sticky, so a subscriber that registers after this screen finishes still receives the
            // latest event.
            EventBus.getDefault().postSticky(new RefreshEnvEvent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.txt_next) {
            saveSelectedEnv();
        }
    }
}
