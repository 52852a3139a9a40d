package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralvafen.android.DataBinderMapperImpl;
import com.ralvafen.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.ui.dialog.state.DialogViewModel;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    private AppCompatActivity activity;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        inflater = LayoutInflater.from(activity);
    }

    /** Every public view field of the binding is bound to a view of its declared type. */
    private static void assertViewsBound(String layout, ViewDataBinding binding) throws IllegalAccessException {
        for (Field field : binding.getClass().getFields()) {
            if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                Object view = field.get(binding);
                assertNotNull(layout + "." + field.getName(), view);
                assertTrue(layout + "." + field.getName(), field.getType().isInstance(view));
            }
        }
    }

    @Test
    public void everyDataBoundLayoutInflatesAndBindsFromItsRootTag() throws Exception {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int mapped = 0;
        for (Field f : R.layout.class.getFields()) {
            int id = mapper.getLayoutId("layout/" + f.getName() + "_0");
            if (id == 0) {
                continue;
            }
            mapped++;
            assertEquals(f.getName(), f.getInt(null), id);
            ViewDataBinding inflated = DataBindingUtil.inflate(inflater, id, null, false);
            assertNotNull(f.getName(), inflated);
            assertViewsBound(f.getName(), inflated);
            assertSame(inflated, DataBindingUtil.bind(inflated.getRoot()));

            View plain = inflater.inflate(id, null, false);
            ViewDataBinding bound = DataBindingUtil.bind(plain);
            assertEquals(f.getName(), inflated.getClass(), bound.getClass());
            assertSame(plain, bound.getRoot());
        }
        assertEquals(41, mapped);
    }

    @Test
    public void screensGetTheViewTheirFieldNamesMean() {
        LoginBannerBinding banner = LoginBannerBinding.inflate(inflater);
        assertEquals(R.id.txt_env, banner.envText.getId());
        assertEquals(R.id.txt_register, banner.registerText.getId());

        RecordPageBinding record = DataBindingUtil.inflate(inflater, R.layout.activity_record, null, false);
        assertEquals(R.id.bigLL, record.bigLayout.getId());
        assertEquals(R.id.img_more, record.moreIcon.getId());

        ActivityDetailBinding detail = DataBindingUtil.setContentView(activity, R.layout.activity_audio_new_detail);
        assertSame(detail.speakerView, detail.searchResultView);
        assertEquals(R.id.pc_audio, detail.playerView.getId());
        assertEquals(R.id.rl_location, detail.locationLayout.getId());
        assertSame(detail.locationLayout.getParent(), detail.rootView);
    }

    @Test
    public void variablesAndObservableFieldsReachTheirViewsOnTheNextFrame() {
        ActivityRecordManageBinding manage = DataBindingUtil.inflate(inflater, R.layout.activity_record_manage, null, false);
        manage.setSn("SN-0042");
        manage.setShutdownTime("30 min");
        ShadowLooper.idleMainLooper();
        assertEquals("SN-0042", manage.tvSn.getText().toString());
        assertEquals("30 min", manage.tvShutdownTime.getText().toString());

        DialogProgressBinding dialog = DataBindingUtil.inflate(inflater, R.layout.dialog_progress, null, false);
        DialogViewModel model = new DialogViewModel();
        model.firstText.set("Uploading");
        model.fifthText.set("");
        dialog.viewModel = model;
        dialog.invalidateAll();
        ShadowLooper.idleMainLooper();
        assertEquals("Uploading", dialog.titleText.getText().toString());
        assertEquals(View.GONE, dialog.messageText.getVisibility());

        model.firstText.set("Done");
        model.fifthText.set("3 files");
        ShadowLooper.idleMainLooper();
        assertEquals("Done", dialog.titleText.getText().toString());
        assertEquals("3 files", dialog.messageText.getText().toString());
        assertEquals(View.VISIBLE, dialog.messageText.getVisibility());
    }
}
