/*
 * Each second, under ProgressMgr's lock, sums the transferred bytes and asks ProgressMgr to
 * refresh; every tenth run it also posts the ten-second average speed on EventBus.
 */
package transfer.progress

import app.event.TransSpeedEvent
import org.greenrobot.eventbus.EventBus
import java.util.TimerTask

/**
 * @DES    ：定时任务，用来记录当前的实时网速
 */
class SpeedSampleTask : TimerTask() {
    private var counter = 0

    /**
     * Read when the task is built, so the baseline must be set before startSpeedTimer creates the
     * task.
     */
    private var lastBaseline = ProgressMgr.transferBaseline

    override fun run() {
        synchronized(ProgressMgr.lock) {
            var dataSize = 0L
            ProgressMgr.transferProgressMap.values.forEach {
                dataSize += it.curSize
            }
            counter += 1
            //每间隔10秒数据回传UI界面
            if (counter == 10) {
                counter = 0
                // Average bytes per second over ten runs, e.g. 50 MB above lastBaseline gives 5
                // MB/s.
                val speed = (dataSize - lastBaseline) / 10
                EventBus.getDefault().post(TransSpeedEvent(speed))
                ProgressMgr.refreshSpeed(speed)
                lastBaseline = dataSize
            } else {
                ProgressMgr.refreshSpeed()
            }
        }
    }
}
