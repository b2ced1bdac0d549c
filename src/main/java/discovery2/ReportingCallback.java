/*
 * Keeps one pending object whose type depends on the constructor. The no-arg form collects service
 * changes in an n_2 for mergeServices and swapPending. The boolean form, when true, prepares a b_2
 * report that onFailure and onResponse fill with error 201 or 202 and pass to TimeTracker. enabled
 * gates both uses.
 */
package discovery2;

import adutil.AdUtils;
import device.rpc.Description;
import requests.RequestCallback;
import responses.Response;
import stats.TimeTracker;

import java.util.List;
import java.util.Set;

public class ReportingCallback implements RequestCallback {
    public boolean enabled;
    public Object pending;

    public ReportingCallback() {
        reset();
    }

    public synchronized void reset() {
        this.pending = new androidx.appcompat.widget.n_2(10);
        this.enabled = false;
    }

    public ReportingCallback(boolean z) {
        this.enabled = z;
        if (z) {
            this.pending = new com.bytedance.sdk.openadsdk.h.a.b_2<>();
        }
    }

    /**
     * A description whose sid is in c is dropped from c; every other description is added to b.
     * Returns true when enabled was set and clears it, so the next merge returns false.
     */
    public synchronized boolean mergeServices(List<Description> list) {
        androidx.appcompat.widget.n_2 changes = (androidx.appcompat.widget.n_2) this.pending;
        for (Description description : list) {
            if (((Set) changes.c).contains(description.sid)) {
                ((Set) changes.c).remove(description.sid);
            } else {
                ((Set) changes.b).add(description);
            }
        }
        if (this.enabled) {
            this.enabled = false;
            return true;
        }
        return false;
    }

    /**
     * Returns the accumulated changes and starts a fresh n_2(10). It also sets enabled, so the
     * next mergeServices returns true.
     */
    public synchronized androidx.appcompat.widget.n_2 swapPending() {
        androidx.appcompat.widget.n_2 previous;
        previous = (androidx.appcompat.widget.n_2) this.pending;
        this.pending = new androidx.appcompat.widget.n_2(10);
        this.enabled = true;
        return previous;
    }

    @Override
    public void onFailure(int i, String str, Throwable th) {
        Object obj;
        // Does nothing unless enabled is set and a report exists. Otherwise it stamps code 201
        // with its message and submits the report.
        if (this.enabled && (obj = this.pending) != null) {
            com.bytedance.sdk.openadsdk.h.a.b_2 report = (com.bytedance.sdk.openadsdk.h.a.b_2) obj;
            report.h = 201;
            report.i = AdUtils.getErrorMessage(201);
            TimeTracker.getInstance().report((com.bytedance.sdk.openadsdk.h.a.b_2) this.pending);
        }
    }

    @Override
    public void onResponse(Response response) {
        Object obj;
        // Reports only when the response or its body is missing. A response with a body leaves the
        // report unsent.
        if (this.enabled && (obj = this.pending) != null && (response == null || response.body == null)) {
            com.bytedance.sdk.openadsdk.h.a.b_2 report = (com.bytedance.sdk.openadsdk.h.a.b_2) obj;
            report.h = 202;
            report.i = AdUtils.getErrorMessage(202);
            TimeTracker.getInstance().report((com.bytedance.sdk.openadsdk.h.a.b_2) this.pending);
        }
    }
}
