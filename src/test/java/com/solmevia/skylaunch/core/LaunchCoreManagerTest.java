package com.solmevia.skylaunch.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchCoreManagerTest {
    @Test
    public void appStartsTheLaunchGraphAndRunsAStageAskedForMeanwhile() throws InterruptedException {
        LaunchCoreManager manager = LaunchCoreManager.Companion.getInstance();
        manager.createAndRunStateTasks("launch_test_stage");
        LaunchTask stage = manager.getDigraph().getStageTask("launch_test_stage");
        for (int i = 0; i < 100 && !stage.isDone(); i++) Thread.sleep(50);
        assertTrue(manager.getDigraph().isStarted());
        assertTrue(stage.isDone());
    }
}
