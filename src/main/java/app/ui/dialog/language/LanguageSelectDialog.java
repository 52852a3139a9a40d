/*
 * Bottom sheet that lists the languages from LanguageStore, marks the current one and forwards
 * taps to a LanguageSelectListener. The list is loaded once in the constructor. initViews hands
 * that same list to the adapter, and show refreshes its selection flags. Picking a language does
 * not dismiss the sheet or change the flags itself.
 */
package app.ui.dialog.language;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.player.BaseBottomSheetDialog;
import app.reader.page.LanguageAdapter;
import language.LanguageStore;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.LanguageType;

import java.util.List;

/**
 * 选择语言的dialog
 */
public class LanguageSelectDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    /**
     * The adapter receives this same list instance, so flag changes made by refreshSelection
     * become visible after notifyDataSetChanged.
     */
    public final List<LanguageType> languages; // 可选语言列表
    public LanguageAdapter adapter; // 语言适配器
    public RecyclerView languageList; // 语言列表视图
    public final LanguageStore languageHelper; // 语言帮助类
    public LanguageSelectListener listener; // 语言选择监听器

    /**
     * 构造函数，初始化对话框所需的数据
     *
     * @param context 上下文环境
     */
    public LanguageSelectDialog(Context context) {
        super();
        // initViews uses this context for the layout manager and the adapter, and refreshSelection
        // uses it for the language lookups.
        this.context = context;
        languageHelper = new LanguageStore();
        // Loaded once; later calls work on this same list rather than reloading it.
        languages = languageHelper.getLanguages(context);
    }

    @Override
    public void initViews() {
        // 设置关闭按钮的点击事件
        findContentView(R.id.iv_close).setOnClickListener(this);

        // 初始化语言列表视图
         languageList = (RecyclerView) findContentView(R.id.rv_language);
         languageList.setLayoutManager(new LinearLayoutManager(context));
         adapter = new LanguageAdapter(context, languages);
         // A tap is only forwarded to the listener; selection flags and the sheet stay as they
         // are.
         adapter.setListener(new LanguageAdapter.OnItemSelectListener() {
             @Override
             public void onItemSelected(int position, LanguageType language) {
                 if (listener != null) {
                     listener.onLanguageSelected(language); // 通知监听器语言已选择
                 }
             }
         });
         languageList.setAdapter(adapter); // 设置适配器
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dialog_selanguea; // 返回对话框布局资源ID
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the close icon is handled; clicks from any other view are ignored.
        if (vid == R.id.iv_close) {
            dismiss(); // 关闭对话框
        }
    }

    /**
     * 设置语言选择监听器
     *
     * @param listener 监听器实例
     */
    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新语言选择状态
     * 根据用户当前的语言设置更新语言列表的选中状态
     */
    public final void refreshSelection() {
        // The stored user language wins; the system language is used only when it is null. If both
        // are null, the flags are left untouched but the adapter is still notified.
        LanguageType language = languageHelper.getUserLanguage(context);
        if (language == null)
            language = languageHelper.getSystemLanguage(context);
        if (language != null) {
            for (int i = 0; i < languages.size(); i++) {
                // Entries are matched by equal getTranscriptLanguage values and every other entry
                // is cleared. For example, with a current value equal to that of the second of
                // three entries, the flags become false, true, false.
                if (languages.get(i).getTranscriptLanguage().equals(language.getTranscriptLanguage())) {
                    languages.get(i).setSelectBtn(true);
                } else {
                    languages.get(i).setSelectBtn(false);
                }
            }
        }
        // 通知适配器数据已更新
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示对话框
     *
     * @param manager FragmentManager 实例
     * @param tag     对话框标签
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // The base show runs first, and the flags are then refreshed from the current user or
        // system language.
        super.show(manager, tag);
        refreshSelection(); // 在显示时刷新语言选择状态
    }

    /**
     * 语言选择监听器接口
     */
    public interface LanguageSelectListener {
        void onLanguageSelected(LanguageType language); // 当语言被选择时调用
    }
}
