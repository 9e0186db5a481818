package android.security.solmevia.secdata;

import android.os.Bundle;

/**
 * All four operations share one shape: a request string plus a Bundle in, and a SecResponse out.
 */
public abstract class SecDataManagerStub {
    public static SecDataManagerStub getImpl() {
        // Off the vendor's phone: the stand-in (stubs/).
        return SecDataStandIn.INSTANCE;
    }

    /**
     * add secret data
     * @param param request params
     * @param extraInfo extra options
     * @return response
     */
    public abstract SecResponse addSecData(String param, Bundle extraInfo);

    /**
     * delete secret data
     * @param param request params
     * @param extraInfo extra options
     * @return response
     */
    public abstract SecResponse deleteSecData(String param, Bundle extraInfo);

    /**
     * update secret data
     * @param param request params
     * @param extraInfo extra options
     * @return response
     */
    public abstract SecResponse updateSecData(String param, Bundle extraInfo);

    /**
     * select secret data
     * @param param request params
     * @param extraInfo extra options
     * @return response
     */
    public abstract SecResponse selectSecData(String param, Bundle extraInfo);
}
