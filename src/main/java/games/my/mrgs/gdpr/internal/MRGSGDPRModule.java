/*
 * Plugs the GDPR component into the MRGS module lifecycle: it reports a fixed name, version and
 * build, takes the GDPR singleton when init runs, and forwards app-start and activity-start
 * callbacks to it. The gdpr field stays null until init, so callbacks that arrive earlier are
 * dropped.
 */
package games.my.mrgs.gdpr.internal;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

import org.json.JSONObject;

final class MRGSGDPRModule extends MRGSLifecycleModule {

    @Nullable
    @VisibleForTesting
    public GDPR gdpr;

    public MRGSGDPRModule() {
    }

    @Override
    public final String getBuild() {
        return String.valueOf(11407);
    }

    @Override
    public final String getName() {
        return MRGSModules.GDPR.moduleName;
    }

    @Override
    public final String getVersion() {
        return "6.17.2";
    }

    @Override
    public final String getVersionString() {
        // Joins version and build with a colon, giving "6.17.2:11407".
        return getVersion() + ":" + getBuild();
    }

    @Override
    public final boolean init(@NonNull MRGService mrgsService, @NonNull MRGServiceParams mrgsServiceParams, @NonNull Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> deviceParamsMap, @NonNull Map<String, JSONObject> serverParamsMap) {
        // Casts the public MRGSGDPR singleton to the internal GDPR type; init ignores all of its
        // params and always reports success.
        gdpr = (GDPR) MRGSGDPR.getInstance();
        return true;
    }

    @Override
    public final void onAppStart(@NonNull Activity activity) {
        if (gdpr != null) {
            gdpr.onAppStart(activity);
        }
    }

    @Override
    public final void onStart(@NonNull Activity activity) {
        if (gdpr != null) {
            gdpr.onStart(activity);
        }
    }
}
