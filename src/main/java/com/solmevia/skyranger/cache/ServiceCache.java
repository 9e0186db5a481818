/*
 * Registry of service objects keyed by process id and service name, with cleanup when the owning
 * process dies or services are released. putService links a death recipient to the entry's binder
 * only when no entry for that pid exists yet; when that binder dies, binderDied unlinks it and
 * removes every entry of the pid. Removal by pid, by object or by id list passes each removed
 * entry to recycleService, which notifies IRecycle objects and clears the entry's references.
 * ServiceEntry is a mutable holder filled through chained setters.
 */
package com.solmevia.skyranger.cache;

import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Keep;

import com.solmevia.skyranger.api.IRecycle;
import com.solmevia.skyranger.log.IPCLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceCache {
    /**
     * android.util.Pair compares both elements with equals, so a freshly built pair with the same
     * pid and name finds the stored entry.
     */
    public final ConcurrentHashMap<Pair<Integer, String>, ServiceEntry> services = new ConcurrentHashMap<>();
    public static volatile ServiceCache instance;

    public static ServiceCache getInstance() {
        if (instance == null) {
            synchronized (ServiceCache.class) {
                if (instance == null) {
                    instance = new ServiceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Match the pid
     *
     * @param pid incoming pid.
     * @param pair The pair as the key of the cache.
     * @return true if the pid matches the pid in the pair.
     */
    public static boolean matchesPid(int pid, Pair<Integer, String> pair) {
        // pair.first is an Integer, so comparing it with an int unboxes it and compares values,
        // not references.
        return pair.first == pid;
    }

    /**
     * Remove the entry by the pid.
     *
     * @param pid incoming pid.
     * @param entry the entry to be removed.
     * @return true if the entry is removed.
     */
    private boolean removeEntryByPid(int pid, Map.Entry<Pair<Integer, String>, ServiceEntry> entry) {
        if (entry.getKey().first == pid) {
            recycleService(entry.getValue());
            return true;
        }
        return false;
    }

    /**
     * Remove the entry by the service instance.
     *
     * @param object incoming service instance.
     * @param entry the entry to be removed.
     * @return true if the entry is removed.
     */
    private boolean removeEntryByObject(Object object, Map.Entry<Pair<Integer, String>, ServiceEntry> entry) {
        ServiceEntry serviceEntry = entry.getValue();
        // Identity comparison: only the exact stored instance matches, not an equal object.
        if (serviceEntry.getObject() == object) {
            recycleService(serviceEntry);
            return true;
        }
        return false;
    }

    public ServiceEntry getService(int pid, String name) {
        return services.get(new Pair<>(pid, name));
    }

    /**
     * Put service into cache, with pid and serviceName as key and
     * ServiceEntry as value.
     *
     * @param pid server process id
     * @param serviceName service name
     * @param entry the ServiceEntry need to be save as value
     */
    public void putService(int pid, String serviceName, ServiceEntry entry) {
        // Only the first service stored for a pid links a death recipient, so one recipient covers
        // all of that process's later entries.
        if (services.keySet().stream().noneMatch(keys -> matchesPid(pid, keys))) {
            try {
                IBinder serviceBinder = entry.getBinder();
                // An entry without a binder is stored without any death tracking.
                if (serviceBinder != null) {
                    ProxyProcessBinderDeathRecipient processBinderDeathRecipient =
                            new ProxyProcessBinderDeathRecipient(entry.getBinder(), pid);
                    // linkToDeath throws RemoteException if the remote process is already dead;
                    // that is logged below and the entry is still stored.
                    entry.getBinder().linkToDeath(processBinderDeathRecipient, 0);
                }
            } catch (Throwable e) {
                IPCLog.w("ServiceCache", "[putService][linkToDeath]", "exception", e);
            }
        }
        // Replaces any entry already stored under the same pid and name.
        services.put(new Pair<>(pid, serviceName), entry);
    }

    @Keep
    public static class ProxyProcessBinderDeathRecipient implements IBinder.DeathRecipient {
        private static final String TAG = "ProxyProcessBinderDeathRecipient";

        /**
         * Kept so binderDied can unlink this same recipient from the binder it was linked to.
         */
        private final IBinder iBinder;
        private final int pid;

        public ProxyProcessBinderDeathRecipient(IBinder iBinder, int pid) {
            this.iBinder = iBinder;
            this.pid = pid;
        }

        @Keep
        @Override
        public void binderDied() {
            try {
                // Unlinks first, then removes entries under a class-wide lock, so cleanups from
                // several dying processes run one at a time.
                iBinder.unlinkToDeath(this, 0);
                synchronized (ProxyProcessBinderDeathRecipient.class) {
                    ServiceCache.getInstance().removeServicesByPid(pid);
                }
            } catch (Throwable e) {
                IPCLog.w(TAG, "[binderDied]", e);
            }
        }
    }

    public void removeServicesByPid(int pid) {
        // removeIf on the entry-set view removes from the map itself, and each matching entry is
        // recycled while the predicate runs.
        services.entrySet().removeIf(entry -> removeEntryByPid(pid, entry));
    }

    public final void recycleService(ServiceEntry service) {
        // A null argument, as from remove on a missing key, is ignored, and entries flagged
        // recycled are skipped.
        if (service != null && !service.recycled) {
            // onRecycle is called before the object reference is cleared below, so the object is
            // still reachable for its own cleanup.
            if (service.object instanceof IRecycle) {
                ((IRecycle) service.object).onRecycle();
            }
            // Clearing these fields lets anyone still holding the ServiceEntry no longer keep the
            // object, class or binder alive.
            service.clazz = null;
            service.object = null;
            service.serviceName = null;
            service.tag = null;
            service.binder = null;
        }
    }

    public void removeServices(int pid, long[] ids) {
        for (long id : ids) {
            // Ids are matched as service-name strings: pid 1234 and id 7 look up the key (1234,
            // "7"), and a missing key returns null, which recycleService ignores.
            recycleService(services.remove(new Pair<>(pid, String.valueOf(id))));
        }
    }

    public void removeServicesByObject(Object object) {
        services.entrySet().removeIf(entry -> removeEntryByObject(object, entry));
    }


    public static class ServiceEntry {
        public String serviceName;
        public String processName;
        public String tag;
        public IBinder binder;
        public Object object;
        public Class<?> clazz;

        /**
         * Read by recycleService, which skips entries where it is true.
         */
        public boolean recycled;

        public static ServiceEntry create() {
            return new ServiceEntry();
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getProcessName() {
            return processName;
        }

        public String getTag() {
            return tag;
        }

        public IBinder getBinder() {
            return binder;
        }

        public Object getObject() {
            return object;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public boolean isRecycled() {
            return recycled;
        }

        public ServiceEntry setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public ServiceEntry setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        public ServiceEntry setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ServiceEntry setBinder(IBinder binder) {
            this.binder = binder;
            return this;
        }

        public ServiceEntry setObject(Object object) {
            this.object = object;
            return this;
        }

        public ServiceEntry setClazz(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public ServiceEntry setRecycled(boolean recycled) {
            this.recycled = recycled;
            return this;
        }
    }
}
