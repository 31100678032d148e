package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calldorado.optin.R;
import com.calldorado.optin.databinding.ActivityOverlayGuide11BindingImpl;
import com.calldorado.optin.databinding.ActivityOverlayGuideBindingImpl;
import com.calldorado.optin.databinding.PageGenericBindingImpl;
import com.calldorado.optin.databinding.PageWelcomeBindingImpl;

/**
 * Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding runtime is not
 * served). It inflates a layout and hands the view to the binding class of that layout; the
 * layout-to-binding table stands in for the mapper that the build tool would generate.
 */
public class DataBindingUtil {

    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(component, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        if (layoutId == R.layout.page_generic) {
            return (T) new PageGenericBindingImpl(component, root);
        } else if (layoutId == R.layout.page_welcome) {
            return (T) new PageWelcomeBindingImpl(component, root);
        } else if (layoutId == R.layout.activity_overlay_guide) {
            return (T) new ActivityOverlayGuideBindingImpl(component, root);
        } else if (layoutId == R.layout.activity_overlay_guide_11) {
            return (T) new ActivityOverlayGuide11BindingImpl(component, root);
        }
        return null;
    }
}
