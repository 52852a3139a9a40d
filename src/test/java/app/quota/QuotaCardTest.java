/*
 * Checks how the user center's MineFragment lays out its quota card from quota values cached in
 * SpHelper. setUp points the API at a local BackendServer, caches 900 remaining and 3600 total,
 * and opens UserCenterActivity to reach the fragment. Each test calls updateQuotaUi with a mode
 * and reads the bound views.
 */
package app.quota;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.config.ApiConfig;
import app.config2.SpHelper;

import com.ralvafen.android.app.user.UserCenterActivity;
import com.ralvafen.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer's quota card: basic, pro and "role" modes read from the cached quota.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaCardTest {

    private BackendServer server;
    private MineFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        ApiConfig.saveEnv(server.baseUrl());
        SpHelper.put("sessionId", "");
        SpHelper.put("quota_duration", 900L);
        SpHelper.put("totalDuration", 3600L);
        SpHelper.put("resetDate", "1700000000000");
        // The fragment is taken from the activity once setup has run.
        fragment = Robolectric.buildActivity(UserCenterActivity.class).setup().get().userCenterFragment;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBasicCardShowsMinutesLeftAndTheShareUsed() {
        fragment.updateQuotaUi("basic");
        // 900 is shown as 15 minutes left of 60 (3600 / 60). The bar shows the used share: (3600 −
        // 900) / 3600 = 75%.
        assertEquals("15", fragment.binding.tvBasicMinutes.getText().toString());
        assertEquals(" mins left/60", fragment.binding.tvBasicTotal.getText().toString());
        assertEquals(75, fragment.binding.progressBasic.getProgress());
        assertEquals(View.VISIBLE, fragment.binding.rlBasic.getVisibility());
        assertEquals(View.GONE, fragment.binding.rlPro.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.upgradePro.getVisibility());

        // 45 is under one minute's worth and is shown as 0.
        SpHelper.put("quota_duration", 45L);
        fragment.updateQuotaUi("basic");
        assertEquals("0", fragment.binding.tvBasicMinutes.getText().toString());
    }

    @Test
    public void onlyTheRoleModeOffersAnUpgradeOnTheProCard() {
        fragment.updateQuotaUi("role");
        assertEquals(View.VISIBLE, fragment.binding.rlPro.getVisibility());
        assertEquals(View.GONE, fragment.binding.rlBasic.getVisibility());
        // In role mode the pro card shows its upgrade button and the basic card's button is
        // hidden. In subscribe mode the pro card's upgrade button is hidden too.
        assertEquals(View.VISIBLE, fragment.binding.upgrade.getVisibility());
        assertEquals(View.GONE, fragment.binding.upgradePro.getVisibility());
        assertEquals(75, fragment.binding.progressPro.getProgress());

        fragment.updateQuotaUi("subscribe");
        assertEquals(View.GONE, fragment.binding.upgrade.getVisibility());
    }
}
