package app.core.main.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.analytics.AnalyticsUtils;
import app.billing.subscribe.GoogleSubscribeManager;

import com.google.gson.Gson;
import com.ralvafen.android.R;

import java.util.HashMap;

/**
 * The Pro subscription sheet. "Subscribe" creates the order through GoogleSubscribeManager, which
 * runs the Play purchase; a completed purchase reaches onSubscriptionUpdated and closes the
 * sheet. type says where it was opened (2 drawer, 3 note detail, 4 web page) and is logged.
 */
public class SubscriptionDialog extends DialogFragment {

    /**
     * The backend's product id and the Play product it sells.
     */
    public static final String PRODUCT_ID = "pro_monthly";
    public static final String PLAY_PRODUCT_ID = "pro_monthly";

    public int type;
    public DismissListener dismissListener;

    public SubscriptionDialog() {
    }

    public SubscriptionDialog(int type) {
        this.type = type;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        AnalyticsUtils.logEventWithParams(params, "H060000");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscription, container, false);
        view.findViewById(R.id.iv_subscription_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_subscription_buy).setOnClickListener(v -> subscribe());
        return view;
    }

    public final void subscribe() {
        HashMap<String, String> order = new HashMap<>();
        order.put("productId", PRODUCT_ID);
        order.put("thirdPartyProductId", PLAY_PRODUCT_ID);
        GoogleSubscribeManager.getInstance().createOrder(new Gson().toJson(order));
    }

    /**
     * A completed purchase closes the sheet; a failed one leaves it open to try again.
     */
    public void onSubscriptionUpdated(boolean success) {
        if (success && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public boolean isDialogVisible() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isShowing() {
        return isDialogVisible();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public interface DismissListener {
        void dismiss();
    }
}
