/*
 * Runs physics-driven view animations on display frames. Actions are registered with addAction and
 * put in the running set with startAction, which requests a frame; each frame steps the
 * PhysicsWorld by a time step taken from the display refresh rate, then updates every running
 * action, notifies its update listener and stops it once it rests, and posts another frame until
 * the running set is empty. Bodies are built in dp from item sizes and positions in pixels, and
 * listeners are kept per action in two maps.
 */
package app.anim;

import android.content.Context;
import android.util.ArraySet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

import app.animation.MathUtil;
import app.animation.MotionLog;
import app.animation.Vector2D;
import physics.PhysicsBody;
import physics.PhysicsConstraint;
import physics.PhysicsWorld;

public class MotionEngine implements FrameClock.FrameListener {

    public final Context context;
    public PhysicsWorld world;

    /**
     * Keyed by action; one ActionEndListener receives the start, stop and cancel notices, and a
     * later set for the same action replaces it.
     */
    public HashMap<Action, ActionEndListener> startListeners;
    public HashMap<Action, ActionListener> updateListeners;
    public PhysicsBody groundBody;
    public FrameClock frameClock = null;

    /**
     * idle is true when no action was left running after a frame; paused is set by requestFrame
     * and cleared by pauseFrameClock, so it is true while the frame loop is active.
     */
    public boolean idle = true;
    public boolean paused = false;

    // property gets and sets from the view
    public static final FloatProperty POSITION_X = new FloatProperty<DynamicItem<View>>("x", 1, 0) {
        @Override
        public void setValue(DynamicItem<View> view, float value) {
            view.target.setX(value);
        }

        @Override
        public float getValue(DynamicItem<View> view) {
            return view.target.getX();
        }
    };

    public static final FloatProperty POSITION_Y = new FloatProperty<DynamicItem<View>>("y", 1, 1) {
        @Override
        public void setValue(DynamicItem<View> view, float value) {
            view.target.setY(value);
        }

        @Override
        public float getValue(DynamicItem<View> view) {
            return view.target.getY();
        }
    };

    /**
     * Scale is type 2, so values passed through setScaledValue are multiplied by 0.002.
     */
    public static final FloatProperty SCALE_X = new FloatProperty<DynamicItem<View>>("scaleX", 2, 0) {
        @Override
        public void setValue(DynamicItem<View> view, float value) {
            view.target.setScaleX(value);
        }

        @Override
        public float getValue(DynamicItem<View> view) {
            return view.target.getScaleX();
        }
    };

    public static final FloatProperty SCALE_Y = new FloatProperty<DynamicItem<View>>("scaleY", 2, 1) {
        @Override
        public void setValue(DynamicItem<View> view, float value) {
            view.target.setScaleY(value);
        }

        @Override
        public float getValue(DynamicItem<View> view) {
            return view.target.getScaleY();
        }
    };


    // group containing each action
    public final ArraySet<Action> runningActions = new ArraySet<>(1);
    /**
     * allActions holds the actions registered with addAction, runningActions those started and not
     * yet stopped.
     */
    public final ArraySet<Action> allActions = new ArraySet<>(1);

    public static MotionEngine create(Context context) {
        return new MotionEngine(context);
    }

    public MotionEngine(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        init();
    }

    public static String propertyName(int type) {
        String message;
        switch (type) {
            case 1:
                message = "position";
                break;
            case 2:
                message = "scale";
                break;
            case 3:
                message = "rotation";
                break;
            case 4:
                message = "alpha";
                break;
            case 0:
                message = "custom";
                break;
            default:
                message = "undefine";
                break;
        }
        return message;
    }

    public boolean removeAction(Action action) {
        boolean removed = allActions.remove(action);
        if (MotionLog.isDebugEnabled())
            MotionLog.logDebug("removeAction action =:" + action+",removed =: "+removed);
        if (removed) {
            // Only an action still in allActions has its world destroyed, so a second call for the
            // same action returns false and does nothing.
            action.destroyWorld();
        }
        return removed;
    }

    public final void requestFrame() {
        if (frameClock != null) {
            frameClock.postFrame();
        }
        paused = true;
    }

    public boolean startAction(Action action) {
        // A start is ignored only for an action already running while the frame loop is active;
        // otherwise a running action is stopped by the loop below and added again.
        if (runningActions.contains(action) && paused) {
            return false; // ignore current running action
        }
        if (MotionLog.isDebugEnabled())
            MotionLog.logDebug("startAction:" + action);

        // cancel any running action with the same group and body
        for (int i = 0; i < runningActions.size(); i++) {
            Action current = runningActions.valueAt(i);
            if (current != null && current.target == action.target && current.body == action.body) {
                // When stop() returns true the index steps back, so if the stop took current out
                // of the set the element that moved into slot i is still checked.
                if (current.stop()) {
                    i--;
                }
            }
        }
        // add to running list
        runningActions.add(action);
        // set idle status
        idle = false;
        requestFrame();
        notifyStart(action);
        return true;
    }

    public final void runFrame() {
        if (world != null) {
            // The world steps before the actions read positions, so updates see this frame's
            // physics.
            world.step(MathUtil.timeStep);
        }
        stepActions();
    }

    public void stopAction(Action action) {
        runningActions.remove(action);
        if (MotionLog.isDebugEnabled())
            MotionLog.logDebug("stopAction:" + action+",mCurrentRunningAction.size =:"+runningActions.size());
        notifyStop(action);
    }

    public final void stepActions() {

        // action.cancel() can remove the action from runningActions during this loop, so the loop
        // walks a copy of the set.
        for (Action action : new ArraySet<>(runningActions)) {
            if (action != null) {
                action.update();
                // Listeners see each update before a resting action is stopped, so they also see
                // its last value.
                notifyUpdate(action);
                if (action.isResting()) {
                    action.stop();
                }
            }
        }
        // Assigns idle as well as testing it: an empty set cancels the clock, otherwise the next
        // frame is posted.
        if (idle = runningActions.isEmpty()) {
            pauseFrameClock();
        } else if (frameClock != null) {
            frameClock.postFrame();
        }
    }

    public <T extends Action> T addAction(T action) {
        action.setAnimator(this);
        for (int i = 0; i < allActions.size(); i++) {
            Action current = allActions.valueAt(i);
            // One action per target and type: an earlier action for the same target with the same
            // getType() is removed and its world destroyed before the new one is added. Example:
            // adding a second ScaleAction (type 4) for a view drops the first.
            if (current != null && current.target == action.target && current.getType() == action.getType()) {
                if (removeAction(current)) {
                    i--;
                }
            }
        }
        allActions.add(action);
        if (MotionLog.isDebugEnabled())
            MotionLog.logDebug("addAction action =:" + action+",mAllActions.size =:"+allActions.size());
        return action;
    }

    public void setStartListener(Action key, ActionEndListener listener) {
        if (startListeners == null)
            startListeners = new HashMap<>(1);
        startListeners.put(key, listener);
    }

    public void setUpdateListener(ActionListener listener, Action... keys) {
        if (updateListeners == null)
            updateListeners = new HashMap<>(1);
        for (Action current : keys) {
            updateListeners.put(current, listener);
        }
    }

    public PhysicsBody createBody(Vector2D v, int bodyType, int bodyProperty, float width, float height, String name) {
        return world.createBody(v, bodyType, bodyProperty, width, height, name);
    }

    @Override
    public void doFrame(long l) {
        runFrame();
    }

    public final PhysicsBody buildBodyProperty(DynamicItem item, int propertyType) {
        if (MotionLog.isDebugEnabled())
            MotionLog.logDebug("buildBodyProperty item =:" + "" + ",propertyType =:" + propertyType);
        // Item sizes and start positions are in pixels; the body is built in dp and named after
        // its property type, such as "scale" for type 2.
        float x = MathUtil.pxToDp(item.startPos.x);
        float y = MathUtil.pxToDp(item.startPos.y);
        Vector2D position = new Vector2D(x, y);
        PhysicsBody physicsBody = createBody(position, 1, propertyType, MathUtil.pxToDp(item.width), MathUtil.pxToDp(item.height), propertyName(propertyType));
        physicsBody.setAwake(true);
        return physicsBody;
    }

    public PhysicsConstraint createConstraint(PhysicsConstraint.ConstraintConfig config) {
        return world.createFixture(config);
    }

    public final void initWorld() {
        world = new PhysicsWorld();
        // A ground body of type 0 and property 100, zero-sized at the origin, is created with
        // every new world.
        groundBody = createBody(new Vector2D(), 0, 100, 0, 0, "Ground");
    }

    public void cancelAll(String desc) {
        if (MotionLog.isDebugEnabled())
            MotionLog.logDebug("cancel with reason : " + desc);
        for (int i = 0; i < runningActions.size(); i++) {
            Action current = runningActions.valueAt(i);
            if (current != null) {
                // Listeners get onRemove for each running action, but the actions themselves are
                // not stopped; the set is just cleared.
                notifyCancel(current);
            }
        }
        runningActions.clear();
        pauseFrameClock();
    }

    public void removeAllActions() {
        for (int i = 0; i < allActions.size(); i++) {
            Action current = allActions.valueAt(i);
            if (current != null && removeAction(current)) {
                i--;
            }
        }
        allActions.clear();
    }

    public final void removeBodies() {
        for (int i = 0; i < allActions.size(); i++) {
            Action current = allActions.valueAt(i);
            if (current != null) {
                removeBody(current.body);
            }
        }
        removeBody(groundBody);
    }

    public final void clearListeners() {
        if (startListeners != null)
            startListeners.clear();
        if (updateListeners != null)
            updateListeners.clear();
    }

    public boolean removeBody(PhysicsBody body) {
        // A null body reports false; with no world the call still reports true without destroying
        // anything.
        if (body == null) return false;
        if (world != null)
            world.destroyBody(body);
        return true;
    }

    public boolean removeConstraint(PhysicsConstraint constraint) {
        world.destroyFixture(constraint);
        return true;
    }

    public boolean containsBody(PhysicsBody body) {
        for (Action current : allActions) {
            if (current != null && current.body == body) {
                return true;
            }
        }
        return false;
    }

    public PhysicsBody getGroundBody() {
        return groundBody;
    }

    public DynamicItem obtainItem(Object target) {
        DynamicItem item;
        for (Action current : allActions) {
            item = current.item;
            // An item already used by a registered action is reused, so actions on the same target
            // share one DynamicItem and its scratch vector.
            if (item != null && item.target == target) {
                return current.item;
            }
        }

        if (target instanceof View) {
            View view = (View) target;
            // Example: a view measured 200 by 100 at x 40, y 80 gives an item of size 200 x 100
            // starting at (40, 80), all in pixels; a view not yet measured gets size 0 x 0.
            item = new DynamicItem(target).setSize(view.getMeasuredWidth(), view.getMeasuredHeight());
            item.setStartPosition(view.getX(), view.getY());
            return item;
        } else if (target instanceof DynamicItem) {
            return (DynamicItem) target;
        }
        // Any other target gets a 1 x 1 item with a null target.
        item = new DynamicItem();
        float size = 1f;
        item.setSize(size, size);
        return item;
    }

    public PhysicsBody obtainBody(DynamicItem item, int propertyType) {
        DynamicItem current;
        for (Action action : allActions) {
            current = action.item;
            if (current != null) {
                PhysicsBody body = action.body;
                if (body != null && current == item) {
                    // A body is shared only when it belongs to the same item and has the same
                    // property type; otherwise a new body is built.
                    if (body.getProperty() == propertyType) {
                        return body;
                    }
                }
            }
        }
        return buildBodyProperty(item, propertyType);
    }

    public final void init() {
        frameClock = new FrameClock();
        frameClock.setListener(this);
        initDisplayMetrics();
        initWorld();
    }

    public final void initDisplayMetrics() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        MathUtil.setDensity(metrics.density);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        float refreshRate = defaultDisplay.getRefreshRate();
        // Example: a 60 Hz display gives a time step of 1/60, about 0.0167 s, which runFrame
        // passes to each world step.
        MathUtil.setTimeStep(1f / refreshRate);
    }

    /**
     * Cancel uses onRemove, stop uses onEnd and start uses onStart of the same listener.
     */
    public void notifyCancel(Action action) {
        ActionEndListener listener = (startListeners != null) ? startListeners.get(action) : null;
        if (listener != null)
            listener.onRemove(action);
    }

    public void notifyStop(Action action) {
        ActionEndListener listener = (startListeners != null) ? startListeners.get(action) : null;
        if (listener != null)
            listener.onEnd(action);
    }

    public void notifyStart(Action action) {
        ActionEndListener listener = (startListeners != null) ? startListeners.get(action) : null;
        if (listener != null)
            listener.onStart(action);
    }

    public void notifyUpdate(Action action) {
        ActionListener listener = (updateListeners != null) ? updateListeners.get(action) : null;
        if (listener != null)
            listener.onEvent(action);
    }

    public final void pauseFrameClock() {
        if (frameClock != null)
            frameClock.cancelFrame();
        // Clearing paused lets startAction accept a start for an action still in the running set.
        paused = false;
    }

    public void release() {
        // Order matters: bodies are destroyed while world is still set, since removeBody skips
        // destruction once world is null; the world, ground body and clock are dropped last, after
        // which requestFrame posts nothing.
        cancelAll("release");
        removeBodies();
        clearListeners();
        removeAllActions();
        world = null;
        groundBody = null;
        frameClock = null;
    }
}
