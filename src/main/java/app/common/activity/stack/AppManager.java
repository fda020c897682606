/*
 * A single shared instance keeps a list of activities that its lifecycle callback fills and
 * empties. hasActivity searches that list, and exitApp finishes every entry and then empties it.
 */
package app.common.activity.stack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first, kept from the activity life cycle once register has
 * run (Application.onCreate). Main thread only.
 */
public class AppManager {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        // Call this once. A second call adds a second callback, so each activity would be added
        // twice, and a later remove takes out only one of the two entries.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // List.remove drops the first entry equal to the activity and does nothing if
                // there is none.
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** True while an activity of exactly this class is alive. */
    public boolean hasActivity(Class<? extends Activity> activityClass) {
        for (Activity activity : activities) {
            // Compares exact classes, so an instance of a subclass of activityClass does not
            // count.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity, which closes the app's screens. */
    public void exitApp() {
        // Loops over a copy, so any change to activities during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Empties the list at once. When onActivityDestroyed runs later, its remove finds nothing
        // and has no effect.
        activities.clear();
    }
}
