/*
 * Turns a layout id, or the tag on a bound layout's root view, into the binding object for that
 * layout. getLayoutId looks the tag up in TAGS and returns 0 when the tag is null or unknown;
 * getDataBinder then switches on the id and builds that layout's binding class over the view, or
 * returns null for an id it lacks. Each of the 41 layouts in TAGS has its own case in the switch,
 * so any id getLayoutId returns is one getDataBinder can bind.
 */
package com.ralvafen.android;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;
import java.util.Map;

import app.databinding.AccountItemBinding;
import app.databinding.ActivityAboutBindingImpl;
import app.databinding.ActivityAccountBindingImpl;
import app.databinding.ActivityAiPolicyBindingImpl;
import app.databinding.ActivityChoiseLanguageBindingImpl;
import app.databinding.ActivityCompleteAccountBindingImpl;
import app.databinding.ActivityDeeptingInfoBindingImpl;
import app.databinding.ActivityDeleteAccountCodeBindingImpl;
import app.databinding.ActivityDeleteAccountConfirmBindingImpl;
import app.databinding.ActivityDeleteAccountTipBindingImpl;
import app.databinding.ActivityDetailBindingImpl;
import app.databinding.ActivityDeviceSyncListBindingImpl;
import app.databinding.ActivityEmailVerificationBindingImpl;
import app.databinding.ActivityEnvConfigBindingImpl;
import app.databinding.ActivityHomeBindingImpl;
import app.databinding.ActivityLoginBindingImpl;
import app.databinding.ActivityModifyEmailBindingImpl;
import app.databinding.ActivityRecordManageBindingImpl;
import app.databinding.ActivityRegisterCheckEmailBindingImpl;
import app.databinding.ActivityRegisterEmailBindingImpl;
import app.databinding.ActivitySearchAudioBindingImpl;
import app.databinding.ActivitySetLanBindingImpl;
import app.databinding.BluetoothScanBindingImpl;
import app.databinding.DeleteItemBinding;
import app.databinding.DialogProgressBinding;
import app.databinding.FeedbackBindingImpl;
import app.databinding.FrameBinding;
import app.databinding.ImportLayoutBindingImpl;
import app.databinding.ItemChapterOverviewBindingImpl;
import app.databinding.ItemMediaInfoBindingImpl;
import app.databinding.ItemPreviewImageBindingImpl;
import app.databinding.ItemRecordFileBindingImpl;
import app.databinding.LayoutDetailPicHeaderBindingImpl;
import app.databinding.LoginBannerBindingImpl;
import app.databinding.MineBindingImpl;
import app.databinding.PolicyActivityBindingImpl;
import app.databinding.PolicyUpdateActivityBindingImpl;
import app.databinding.RecordPageBinding;
import app.databinding.RecordPenFileBindingImpl;
import app.databinding.RecordPenVersionBindingImpl;
import app.databinding.TitleBarBindingImpl;

/**
 * The app's binding table: each data-bound layout id gives its binding class, and each layout's root
 * tag "layout/<name>_0" gives the layout id (for DataBindingUtil.bind on a plainly inflated view).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Filled once in the static block and only read afterwards. A layout with a case below but no
     * key here can still be bound by id, yet a tag lookup for it gives 0; adding a layout takes
     * both a key here and a case below.
     */
    private static final Map<String, Integer> TAGS = new HashMap<>();
    static {
        // Keys are "layout/", the layout's resource name and "_0";
        // getLayoutId("layout/activity_about_0") gives R.layout.activity_about, while a bare name
        // or another suffix finds nothing.
        TAGS.put("layout/activity_about_0", R.layout.activity_about);
        TAGS.put("layout/activity_account_0", R.layout.activity_account);
        TAGS.put("layout/activity_ai_policy_0", R.layout.activity_ai_policy);
        TAGS.put("layout/activity_audio_new_detail_0", R.layout.activity_audio_new_detail);
        TAGS.put("layout/activity_bluetooth_scan_0", R.layout.activity_bluetooth_scan);
        TAGS.put("layout/activity_choise_language_0", R.layout.activity_choise_language);
        TAGS.put("layout/activity_choose_import_type_0", R.layout.activity_choose_import_type);
        TAGS.put("layout/activity_complete_account_0", R.layout.activity_complete_account);
        TAGS.put("layout/activity_deepting_info_0", R.layout.activity_deepting_info);
        TAGS.put("layout/activity_delete_account_code_0", R.layout.activity_delete_account_code);
        // The key spells the resource name as it stands, "comfirm", and must match the tag text
        // exactly; the binding class in the switch is spelled Confirm.
        TAGS.put("layout/activity_delete_account_comfirm_0", R.layout.activity_delete_account_comfirm);
        TAGS.put("layout/activity_delete_account_tip_0", R.layout.activity_delete_account_tip);
        TAGS.put("layout/activity_device_storage_0", R.layout.activity_device_storage);
        TAGS.put("layout/activity_device_sync_list_0", R.layout.activity_device_sync_list);
        TAGS.put("layout/activity_email_verification_0", R.layout.activity_email_verification);
        TAGS.put("layout/activity_env_config_0", R.layout.activity_env_config);
        TAGS.put("layout/activity_feedback_0", R.layout.activity_feedback);
        TAGS.put("layout/activity_home_0", R.layout.activity_home);
        TAGS.put("layout/activity_login_0", R.layout.activity_login);
        TAGS.put("layout/activity_login_banner_0", R.layout.activity_login_banner);
        TAGS.put("layout/activity_media_manager_0", R.layout.activity_media_manager);
        TAGS.put("layout/activity_modify_email_0", R.layout.activity_modify_email);
        TAGS.put("layout/activity_policy_0", R.layout.activity_policy);
        TAGS.put("layout/activity_policy_update_0", R.layout.activity_policy_update);
        TAGS.put("layout/activity_record_0", R.layout.activity_record);
        TAGS.put("layout/activity_record_manage_0", R.layout.activity_record_manage);
        TAGS.put("layout/activity_record_pen_version_0", R.layout.activity_record_pen_version);
        TAGS.put("layout/activity_register_check_email_0", R.layout.activity_register_check_email);
        TAGS.put("layout/activity_register_email_0", R.layout.activity_register_email);
        TAGS.put("layout/activity_search_audio_0", R.layout.activity_search_audio);
        TAGS.put("layout/activity_set_lan_0", R.layout.activity_set_lan);
        TAGS.put("layout/activity_setting_0", R.layout.activity_setting);
        TAGS.put("layout/activity_user_center_0", R.layout.activity_user_center);
        // From here the keys name dialog, fragment, item and plain layouts, not only activity
        // screens; the map treats them all alike.
        TAGS.put("layout/dialog_progress_0", R.layout.dialog_progress);
        TAGS.put("layout/fragment_notes_0", R.layout.fragment_notes);
        TAGS.put("layout/item_chapter_overview_0", R.layout.item_chapter_overview);
        TAGS.put("layout/item_media_info_0", R.layout.item_media_info);
        TAGS.put("layout/item_preview_image_0", R.layout.item_preview_image);
        TAGS.put("layout/item_record_file_0", R.layout.item_record_file);
        TAGS.put("layout/layout_detail_pic_header_0", R.layout.layout_detail_pic_header);
        TAGS.put("layout/mine_0", R.layout.mine);
    }

    /**
     * The id alone picks the class; nothing here checks the view against it, and component and
     * view go unchanged to the chosen constructor.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The case bodies build a new binding on every call; nothing is cached.
        switch (layoutId) {
            case R.layout.activity_about:
                return new ActivityAboutBindingImpl(component, view);
            case R.layout.activity_account:
                return new ActivityAccountBindingImpl(component, view);
            case R.layout.activity_ai_policy:
                return new ActivityAiPolicyBindingImpl(component, view);
            case R.layout.activity_audio_new_detail:
                // Binding class names do not always follow layout names: activity_audio_new_detail
                // gives ActivityDetailBindingImpl, so find a layout's binding by its case, not by
                // class name.
                return new ActivityDetailBindingImpl(component, view);
            case R.layout.activity_bluetooth_scan:
                return new BluetoothScanBindingImpl(component, view);
            case R.layout.activity_choise_language:
                return new ActivityChoiseLanguageBindingImpl(component, view);
            case R.layout.activity_choose_import_type:
                // activity_choose_import_type is bound by TitleBarBindingImpl.
                return new TitleBarBindingImpl(component, view);
            case R.layout.activity_complete_account:
                return new ActivityCompleteAccountBindingImpl(component, view);
            case R.layout.activity_deepting_info:
                return new ActivityDeeptingInfoBindingImpl(component, view);
            case R.layout.activity_delete_account_code:
                return new ActivityDeleteAccountCodeBindingImpl(component, view);
            case R.layout.activity_delete_account_comfirm:
                return new ActivityDeleteAccountConfirmBindingImpl(component, view);
            case R.layout.activity_delete_account_tip:
                return new ActivityDeleteAccountTipBindingImpl(component, view);
            case R.layout.activity_device_storage:
                // activity_device_storage gives RecordPenFileBindingImpl.
                return new RecordPenFileBindingImpl(component, view);
            case R.layout.activity_device_sync_list:
                return new ActivityDeviceSyncListBindingImpl(component, view);
            case R.layout.activity_email_verification:
                return new ActivityEmailVerificationBindingImpl(component, view);
            case R.layout.activity_env_config:
                return new ActivityEnvConfigBindingImpl(component, view);
            case R.layout.activity_feedback:
                // activity_feedback gives FeedbackBindingImpl, without the Activity prefix, as
                // activity_login_banner gives LoginBannerBindingImpl below.
                return new FeedbackBindingImpl(component, view);
            case R.layout.activity_home:
                return new ActivityHomeBindingImpl(component, view);
            case R.layout.activity_login:
                return new ActivityLoginBindingImpl(component, view);
            case R.layout.activity_login_banner:
                return new LoginBannerBindingImpl(component, view);
            case R.layout.activity_media_manager:
                // activity_media_manager gives DeleteItemBinding, a class without the Impl ending,
                // as do RecordPageBinding, AccountItemBinding, FrameBinding and
                // DialogProgressBinding below.
                return new DeleteItemBinding(component, view);
            case R.layout.activity_modify_email:
                return new ActivityModifyEmailBindingImpl(component, view);
            case R.layout.activity_policy:
                // activity_policy gives PolicyActivityBindingImpl, with Activity after the name
                // rather than before; activity_policy_update follows the same pattern.
                return new PolicyActivityBindingImpl(component, view);
            case R.layout.activity_policy_update:
                return new PolicyUpdateActivityBindingImpl(component, view);
            case R.layout.activity_record:
                // activity_record is bound by RecordPageBinding.
                return new RecordPageBinding(component, view);
            case R.layout.activity_record_manage:
                return new ActivityRecordManageBindingImpl(component, view);
            case R.layout.activity_record_pen_version:
                // activity_record_pen_version gives RecordPenVersionBindingImpl, again without the
                // Activity prefix.
                return new RecordPenVersionBindingImpl(component, view);
            case R.layout.activity_register_check_email:
                return new ActivityRegisterCheckEmailBindingImpl(component, view);
            case R.layout.activity_register_email:
                return new ActivityRegisterEmailBindingImpl(component, view);
            case R.layout.activity_search_audio:
                return new ActivitySearchAudioBindingImpl(component, view);
            case R.layout.activity_set_lan:
                return new ActivitySetLanBindingImpl(component, view);
            case R.layout.activity_setting:
                // activity_setting gives AccountItemBinding, and activity_user_center gives
                // FrameBinding.
                return new AccountItemBinding(component, view);
            case R.layout.activity_user_center:
                return new FrameBinding(component, view);
            case R.layout.dialog_progress:
                return new DialogProgressBinding(component, view);
            case R.layout.fragment_notes:
                // fragment_notes gives ImportLayoutBindingImpl.
                return new ImportLayoutBindingImpl(component, view);
            case R.layout.item_chapter_overview:
                return new ItemChapterOverviewBindingImpl(component, view);
            case R.layout.item_media_info:
                return new ItemMediaInfoBindingImpl(component, view);
            case R.layout.item_preview_image:
                return new ItemPreviewImageBindingImpl(component, view);
            case R.layout.item_record_file:
                return new ItemRecordFileBindingImpl(component, view);
            case R.layout.layout_detail_pic_header:
                return new LayoutDetailPicHeaderBindingImpl(component, view);
            case R.layout.mine:
                return new MineBindingImpl(component, view);
            default:
                // An id not listed, including the 0 from a failed tag lookup, yields null, so
                // callers must check the result before use.
                return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and an unknown tag both end up as a null id here.
        Integer id = tag == null ? null : TAGS.get(tag);
        // Unboxing a null Integer would throw, so a miss becomes 0 first; "layout/mine_1" gives 0,
        // "layout/mine_0" gives R.layout.mine.
        return id == null ? 0 : id;
    }
}
