package com.zendador.ybrenstore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.manager.UserManager;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** What the job tests share: the stand-in server the app is pointed at, the wait for its answers, a logged-in user. */
public final class JobSupport {
    private JobSupport() {
    }

    /**
     * Starts the stand-in server on a free port and points the app's requests at it. Waits first past
     * the app's click throttle, which reads the wall clock, so an earlier test's last tap drops no tap here.
     */
    public static ApiServer startServer() {
        try {
            pastThrottle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ApiServer server = ApiServer.start(0);
        System.setProperty("ybr.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static void stopServer(ApiServer server) {
        System.clearProperty("ybr.server");
        server.stop();
    }

    /** The stand-in server around each test (startServer, stopServer), with the user of phone logged in unless it is null. */
    public static final class Server extends ExternalResource {
        private final String phone;
        private ApiServer api;

        public Server(String phone) {
            this.phone = phone;
        }

        @Override
        protected void before() {
            api = startServer();
            if (phone != null) {
                logIn(api, phone);
            }
        }

        @Override
        protected void after() {
            stopServer(api);
        }

        public ApiServer api() {
            return api;
        }
    }

    /**
     * Runs the main looper while the server answers on OkHttp's thread, until done holds (at most 10 s),
     * then lets the wall clock pass the click throttle, so the next tap counts.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        pastThrottle();
    }

    /** Lets the wall clock pass the app's click throttle (500 ms), so the next tap counts. */
    public static void pastThrottle() throws InterruptedException {
        Thread.sleep(510);
    }

    /**
     * Taps view at its centre as a finger does, once it is scrolled into sight: a press and a release through its
     * window's root, so the tap lands on whatever shows there; then runs the click they post.
     */
    public static void tap(View view) throws InterruptedException {
        pastThrottle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores in the app, as its login does, the session the server opens for the user of phone. */
    public static void logIn(ApiServer server, String phone) {
        Map<String, Object> user = server.user(phone);
        UserManager manager = UserManager.getInstance();
        manager.getUserData().setMCellphone(phone);
        manager.getUserData().setMUserId(String.valueOf(user.get("UserId")));
        manager.getUserData().setMLoginToken(server.logIn(phone));
        manager.saveData();
    }

    /**
     * Hands screen the payment SDK's answer for a paid payment (resultStatus 9000, which the payment
     * stand-ins never give) and returns the screen it then opens.
     */
    public static Intent paid(BaseActivity screen) throws InterruptedException {
        Map<String, Object> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        screen.getMHandler().obtainMessage(1989, answer).sendToTarget(); // BaseActivity.SDK_PAY_FLAG
        settle(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Row i of list, created and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
