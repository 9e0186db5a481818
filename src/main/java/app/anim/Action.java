/*
 * Base class for actions that drive a target's float properties through a physics body. The
 * builder-style setters, most of which return this cast to T, collect the target, properties,
 * start position, velocity and constraint settings. setMotionProperty, setTarget and setAnimator
 * each call prepareBody, which obtains the item and body from the MotionEngine once the engine and
 * first property are set. start needs the item to have a nonzero size; it seeds the body from the
 * start value and velocity, then hands the action to the engine. Each update maps the body
 * position back onto the properties. stop and onRemove restore damping, detach or destroy the
 * constraint and notify the engine and end callback.
 */
package app.anim;

import android.util.Log;
import android.view.View;
import app.animation.MathUtil;
import app.animation.MotionLog;
import app.animation.Vector2D;
import physics.PhysicsBody;
import physics.PhysicsConstraint;

/**
 * 刚体动作基类，后续所有的刚体动作都需要继承此类
 */
public abstract  class Action<T> {
   /**
    * Run by start after the engine has accepted the action; null means no callback.
    */
   public  Runnable      startCallback;
   /**
    * Run by stop after the engine drops the action, so a started action removed through onRemove
    * also triggers it.
    */
   public Runnable      endCallback;
   public  Object         target;
   public final static int       ACTION_TYPE_FLIGHT = 1;
   public final static int       ACTION_TYPE_RESTRIC = 2;
   public final static int       ACTION_TYPE_DRAG = 3;
   public final static int       ACTION_TYPE_PRESS = 4;
   public final static int       ACTION_TYPE_SPRING = 5;
   /**
    * Set only by setInitialPosition; while true, updateStartValue keeps startValue instead of
    * reading it from the properties.
    */
   public boolean     mHasExplicitStart;
   public DynamicItem item;
   /**
    * True from a successful tryAttach until destroyWorld; resetWorld and destroyWorld touch world
    * only while it is set.
    */
   public boolean                 mIsAttched  = false; //判断body是否已经添加到世界中
   public FloatProperty[]         properties;
   /**
    * Start velocity in px per axis; startBody converts it with pxToDp before writing it to the
    * body.
    */
   public  Vector2D               mStartVel;
   public boolean                mIsStarted = false;
   /**
    * Null until setProperty or setDefaultSpringProperty; without it bodyTune, attachBody and
    * bindBody do nothing and createWorldBody returns null.
    */
   public PhysicsConstraint.ConstraintConfig bodyDef;
   /**
    * -1 means unset; otherwise startBody applies this damping to the body at the start of each
    * run.
    */
   public float                  startDamp = -1;
   /**
    * The body's damping as first obtained in prepareBody; stop restores it, so a startDamp
    * override lasts only one run.
    */
   public  float                  mOriginalDamp =-1;
   public MotionEngine                            animator = null;
   public PhysicsBody                             body;
   public PhysicsConstraint                       world = null;
   /**
    * Start position in px; one argument or a single property makes y a copy of x.
    */
   public Vector2D                                startValue = null;

   public Action(){
   }
    /**
     * 设置约束的频率和阻尼比
     * @param frequencyHz 频率
     * @param dampingRatio 阻尼
     * @return
     */
    public T bodyTune(float frequencyHz, float dampingRatio){
        // No-op until a config exists; when a constraint is already live the values are pushed to
        // it too, so tuning takes effect mid-run.
        if (bodyDef != null){
            bodyDef.frequencyHz     = frequencyHz;
            bodyDef.dampingRatio = dampingRatio;
            if (world != null){
                world.setFrequency(frequencyHz);
                world.setDampingRatio(dampingRatio);
            }
        }
        return ( T ) this;
    }

    /**
     * 设置刚体初始速度。
     */
    public T setInitialVelocity(float ... args){
        // One argument fills both axes, e.g. (300) gives (300, 300); with none the else branch
        // reads args[0] and throws ArrayIndexOutOfBoundsException, and arguments past the second
        // are ignored.
        if (mStartVel == null) {
            mStartVel = new Vector2D();
        }

        if (args.length == 1) {
            mStartVel.x = args[0];
            mStartVel.y = mStartVel.x;
        }else {
            mStartVel.x = args[0];
            mStartVel.y = args[1];
        }
        return ( T ) this;
    }

    public T setLinearDamping(float dampingFactor){
        // Only stored here; startBody applies it.
        startDamp = dampingFactor;
        return ( T ) this;
    };

    /**
     * 设置起始值
     * @param args
     * @return
     */
    public T setInitialPosition(float ... args){
        if (startValue == null){
            startValue = new Vector2D();
        }

        if (args.length == 1) {
            startValue.x = args[0];
            startValue.y = startValue.x;
        }else {
            startValue.x = args[0];
            startValue.y = args[1];
        }
        // Marks the start as explicit so start does not overwrite it with the property's current
        // value.
        mHasExplicitStart = true;
        return ( T ) this;
    }

     public boolean start() {
        // Refuses a second start and any start while the item has no size; startBody runs before
        // startAction so the engine's first step sees the seeded position and velocity.
        if (mIsStarted || !prepared() ) {
            return false;
        }
       startBody();
       animator.startAction(this);
       mIsStarted = true;
       if (startCallback != null){
           startCallback.run();
       }
       return true;
    }

   /**
    *停止运行刚体。
    * @return
    */
    public boolean stop() {
        // Only a started action is stopped, so a repeated stop returns false and runs no callback.
        if (mIsStarted) {
             mIsStarted = false;
             // Drag actions keep item.startVel; every other type clears it, and mStartVel and the
             // body's velocity are always cleared.
             if (getType() != ACTION_TYPE_DRAG ){ //对于被拖动刚体不清vel
                 if (item.startVel != null) {
                     item.startVel.reset();
                 }
             }
             if (mStartVel != null) {
                 mStartVel.reset();
             }
             body.getLinearVelocity().reset();
             // Restores damping only if prepareBody captured one, undoing any startDamp.
             if (mOriginalDamp != -1){
                 body.setLinearDamping(mOriginalDamp);
             }
             resetWorld(); //重置世界
             animator.stopAction(this);
             if (endCallback != null) {
                 endCallback.run();
             }
             return true;
        }
        return false;
    }

   /**
    * If the item has no size yet and the target is a View, the view's current width and height are
    * copied in first; a view that still reports 0 makes start return false.
    */
   public final boolean prepared(){
       if ( item.width<=0 || item.height <=0 ){
           if (target instanceof  View){
               setSize(((View) target).getWidth(),((View) target).getHeight());
           }
       }
       return item.width !=0 && item.height != 0;
   }

   /**
    * The item keeps the size in px while the body gets it converted to dp.
    */
   public T setSize(float w ,float h){
       if (item !=null){
           item.setSize(w,h);
       }

       if( body != null){
           body.setSize(MathUtil.pxToDp(w),MathUtil.pxToDp(h));
        }

       return ( T ) this;
   }

   /**
    * 设置一个或两个联动属性，并准备刚体。
    * @param property
    * @return
    */
   public T setMotionProperty(FloatProperty ... property){
        int propertySize = property.length;
       if (MotionLog.isDebugEnabled()) {
           MotionLog.logDebug("applyProperties propertySize =:" + propertySize);
       }
       if (properties == null){
           properties = new FloatProperty[2];
       }
       // Slot 0 drives x and slot 1 drives y: with two properties the one whose index is 0 goes to
       // slot 0 whatever the argument order, and if the first has neither index 0 nor 1 both slots
       // stay as they were.
       if (propertySize == 2){
           if ( property[0].index == 0 ){
               properties[0] = property[0];
               properties[1] = property[1];
           }else if (property[0].index == 1){
               properties[1] = property[0];
               properties[0] = property[1];
           }
       }else if (propertySize == 1){
            // A single property clears slot 1, so only the x value is applied from then on.
            properties[0] = property[0];
            properties[1] = null;
       }

       // Tries to create the body now that slot 0 may be set.
       prepareBody();
       return ( T ) this;
    }

   /**
    * Fills the x and y position properties only when none were set.
    */
   public void applyDefaultProperties() {
       if (properties == null) {
           setMotionProperty(MotionEngine.POSITION_X, MotionEngine.POSITION_Y);
       }
   }

   /**
    * properties must already be set, since prepareBody reads properties[0]; attachBody then makes
    * the engine's ground body the config's bodyRef.
    */
   public Action setAnimator(MotionEngine animator){
        this.animator  = animator;
        prepareBody();
       attachBody(this.animator.getGroundBody());
       return this;
    };

   public final void prepareBody(){
       // The body == null test makes this run at most once; it needs an engine and a first
       // property.
       if (animator != null && properties[0]  != null && body ==null ) {
          item = animator.obtainItem(target);
          body =  animator.obtainBody(item,properties[0].type);
          // Captured before any startDamp is applied, so stop can restore it.
          mOriginalDamp = body.linearDamping;

          bindBody();
          if (MotionLog.isDebugEnabled() ){
              Log.d("DynamicAnimator","prepare mBody =:" + body + ",mDynamicItem =:" + item +", startValue=:"+startValue);
          }
       }
   }

   /**
    * 创建刚体。
    */
   public PhysicsBody createBody(Vector2D anchor ,int shapeType ,int type ,float width ,float height, String userData) {
       return animator.createBody(anchor, shapeType, type,width, height, userData);
   }

   public boolean tryAttach(){
        // The assignment inside the condition stores the constraint in world; a null result (no
        // config or body) leaves the action unattached so a later call can retry, and once
        // attached no second constraint is made.
        if (!mIsAttched && ( world  =  createWorldBody(bodyDef,body)) != null ){
            mIsAttched = true;
            return true;
        }
        return false;
   }
    public PhysicsConstraint createWorldBody(PhysicsConstraint.ConstraintConfig bodyDef,PhysicsBody body){
        if( bodyDef == null || body == null ){
            return null;
        }
        // The constraint's offset starts at the body's current world center, and it is made on
        // that body, so the anchor it keeps is the body's own center, not its place in the world.
        bodyDef.localOffset.assign(body.getWorldCenter());
        // Overwrites the ground body that attachBody put in bodyRef with the action's own body.
        bodyDef.bodyRef = body;
        return animator.createConstraint(bodyDef);
    };

    public void updateOffset() {
        // Undoes the anchor shift that syncBodyState added, giving the item position in dp for
        // applyValues.
        item.position.set(body.getPosition().x - body.getLocalAnchor().x , body.getPosition().y -body.getLocalAnchor().y);
    }

    /**
     * Wakes the ground body so the engine simulates against it.
     */
    public void attachBody(PhysicsBody groundBody) {
        if (bodyDef != null) {
            bodyDef.bodyRef = groundBody;
            groundBody.setAwake(true);
        }
    }

    public void bindBody(){
        if (bodyDef != null) {
            bodyDef.fixtureRef = body;
        }
    }
    /**
     * Order matters: damping first, then the start value is read or kept, then the position is
     * synced, and only then is velocity set.
     */
    public void startBody(){
        if (startDamp != -1) {
            body.setLinearDamping(startDamp);
        }
        updateStartValue();
        syncBodyState();
        // A velocity on the item replaces mStartVel; with a single property both components come
        // from one axis of it.
        boolean hasStartVel = item.startVel != null ;
        if (hasStartVel && properties[1] ==null) {
            if (properties[0].index != 0 && properties[0].index != -1) {
                mStartVel = new Vector2D(item.startVel.y,item.startVel.y);
            } else {
                mStartVel = new Vector2D(item.startVel.x,item.startVel.x);
            }
        }else if (hasStartVel){
            mStartVel = new Vector2D(item.startVel);
        }
            // Velocity stays in px until here, where each component is converted to dp.
            if (mStartVel != null){
                MotionLog.logDebug("mStartVel =:" + mStartVel + ",mOriginLinearDamping =:" + mOriginalDamp + ",pixelToMeter(mStartVel.mY) =:" + MathUtil.pxToDp(mStartVel.y));
                body.getLinearVelocity().set(
                        MathUtil.pxToDp(mStartVel.x),
                        MathUtil.pxToDp(mStartVel.y));
            }
     }

    public void resetWorld() {
       // Detaches the body but keeps the constraint, unlike destroyWorld.
       if (mIsAttched) {
           world.detachBody();
       }
    }

    /**
     *  初始化刚体，为空时新建
     *
     * @param def
     * @param body
     * @return
     */
    public PhysicsBody initBody(String def,PhysicsBody body){
        // A null body gets a new one built from this action's body and the def string as userData;
        // either way size, damping, velocity and position are copied over and the body is left
        // asleep.
        if (body == null) {
           body =  createBody(this.body.position, this.body.getType(), this.body.getProperty() ,this.body.width, this.body.height, def);
        }else {
            body.setSize(this.body.width,this.body.height);
        }
        body.setLinearDamping(this.body.linearDamping);
        body.setLinearVelocity(this.body.getLinearVelocity());
        body.setTransform( this.body.getPosition());
        body.setAwake(false);
        return body;
    }

    /**
     * 是否包含刚体。
     * @param body
     * @return
     */
    public boolean containsBody(PhysicsBody body){
        return animator.containsBody(body);
    }


    public boolean destroyWorld(){
        // Removes the constraint from the engine and forgets it, so a later tryAttach builds a new
        // one.
        if (mIsAttched){
            removeWorld(world);
            world = null;
            mIsAttched = false;
            return true;
        }
        return false;
    }

    /**
     * 移除约束。
     *
     * @param world
     */
    public void removeWorld(PhysicsConstraint world) {
        animator.removeConstraint(world);
    }

    public void update() {
        // Position is recomputed first so applyValues writes the value from this step.
        updateOffset();
        applyValues();
    }


    public abstract  int getType();


    @Override
    public String toString() {
        return "Action{ type=" +typeName(getType())+ ", mTarget =:" + target + ", mBody =:" + body + "}@"+hashCode();
    }

    public static String typeName(int type) {
        // Any type outside the five constants gives "undefine".
        String result = "undefine";
        switch (type) {
            case ACTION_TYPE_FLIGHT:
                result = "Fling";
                break;
            case ACTION_TYPE_RESTRIC:
                result = "Restrict";
                break;
            case ACTION_TYPE_DRAG:
                result = "Drag";
                break;
            case ACTION_TYPE_PRESS:
                result = "Press";
                break;
            case ACTION_TYPE_SPRING:
                result = "Spring";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取当前属性值
     */
    public float getCurrentValue() {
        // Returns -1 when no properties are set; otherwise reads only the x property.
        if (properties == null) {
            return -1;
        }
        return getValue(item,properties[0]);
    }

    public float getValue(Object target, FloatProperty property) {
        return property.getValue(target);
    }

    public void applyVelocity(PhysicsBody body, Vector2D velocity) {
        body.setTransform(velocity);
    }

    /**
     * 通过计算后刚体位置与原始viewport像素做offset
     */
    public void syncBodyState() {
        // Converts the px start value to dp, adds the local anchor and divides by the first
        // property's scale, used for both axes; e.g. with scale 2 and a zero anchor, x becomes
        // half of pxToDp(startValue.x).
        item.position.set((MathUtil.pxToDp(startValue.x) + body.getLocalAnchor().x ) / properties[0].scale,
            (MathUtil.pxToDp(startValue.y) + body.getLocalAnchor().y ) / properties[0].scale );

        // Moves the body to the computed item position.
        applyVelocity(body, item.position);
    }

    public void setDefaultSpringProperty() {
        // Replaces any earlier config with a fresh one at 3 Hz and a damping ratio of 0.4.
        setProperty(3, 0.4F);
    }

    public void setProperty(float frequencyHz, float dampingRatio) {
        // A fresh config each call drops any bodyRef, fixtureRef or offset set earlier, so call
        // this before setAnimator and setMotionProperty, which fill those fields.
        bodyDef                 = new PhysicsConstraint.ConstraintConfig();
        bodyDef.frequencyHz     = frequencyHz;
        bodyDef.dampingRatio    = dampingRatio;
    }

    public boolean isNearTarget(Vector2D target) {
        if (this.world != null) {
            // Sums the absolute differences from the constraint's offset, e.g. offset (10, 5) and
            // target (10, 5.5) give 0.5, which must pass isBelowThreshold; with no constraint the
            // target counts as reached.
            return MathUtil.isBelowThreshold(Math.abs(this.world.getOffset().x - target.x) + Math.abs(this.world.getOffset().y - target.y));
        }
        return true;
    }

     public boolean isResting() {
        // Resting needs both components of the velocity to be negligible and the body position to
        // be near the constraint's offset.
        return isNegligible(body.getLinearVelocity()) && isNearTarget(body.getPosition());
    }

    public boolean isNegligible(Vector2D currentVelocity) {
        return MathUtil.isBelowThreshold(Math.abs(currentVelocity.x)) &&
                MathUtil.isBelowThreshold(Math.abs(currentVelocity.y));
    }

    public void onRemove() {
         if (MotionLog.isDebugEnabled() ) {
             MotionLog.logDebug("onRemove mIsStarted =:" + mIsStarted + ",this =:" + this);
         }
        // destroyWorld runs first and clears mIsAttched, so the resetWorld inside stop skips the
        // now-null world.
        destroyWorld();
        stop();
    }

    public void updateStartValue() {
        // Without an explicit start, reads the current values from the item through the
        // properties; with a single property, y copies x.
        if (!mHasExplicitStart) {
            startValue = new Vector2D();
            startValue.x = properties[0].getValue(item);
            startValue.y = startValue.x ;
            if (properties[1] != null) {
                startValue.y = properties[1].getValue(item);
            }
        }
        MotionLog.logDebug( "updateStartValue mStartValue =:" + startValue +"" );
     }

    public final void applyValues() {
        // Converts the dp position back to px and writes it through each property's scaling; y is
        // written only when a second property exists.
        properties[0].setScaledValue(item,MathUtil.dpToPx(item.position.x));
        if (properties[1] != null) {
            properties[1].setScaledValue(item,MathUtil.dpToPx(item.position.y));
        }
    }

    public T setStartCallback(Runnable startCallback) {
        this.startCallback = startCallback;
        return ( T ) this;
    }

    public T setEndCallback(Runnable endCallback) {
        this.endCallback = endCallback;
        return ( T ) this;
    }

    public T setTarget(Object target){
        this.target = target;
        // Retries body creation now that a target exists.
        prepareBody();
        return ( T ) this;
    }
}
