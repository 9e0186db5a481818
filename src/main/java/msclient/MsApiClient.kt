/*
 * Forwards each MsApi call through a proxy returned by SkyRanger.create for a provider component
 * in another package, naming a DAO implementation class to bind. Every method builds a fresh
 * proxy, so nothing is cached or shared between calls. Any exception is logged under tag and
 * swallowed, so callers see a failure only as a missing side effect or a false result.
 */
package msclient

import android.content.ComponentName
import app.log.LogFacade
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.appstoreserver.MsApi
import com.solmevia.appstoreserver.callback.DaoCallback
import com.solmevia.skyranger.SkyRanger

class MsApiClient : MsApi {
    val tag = "MsClient"
    val servicePackage = "com.solmevia.mscoreservice"
    val providerClass = "com.solmevia.appstoremine.RangerProvider"
    val daoImplClass = "com.solmevia.appstoremine.install.MsApiDaoImpl"
    val componentName = ComponentName(servicePackage,providerClass)

    fun createService():MsApi{
        return SkyRanger.create(componentName,daoImplClass,MsApi::class.java) as MsApi
    }

    override fun deleteMetaInfo(appId: String) {
        try {
            createService().deleteMetaInfo(appId)
        }catch (e:Exception){
            LogFacade.error(tag,"deleteMetaInfo error :$e")
        }
    }

    override fun insertMetaInfo(installMetaParams: InstallMetaParams) {
        try {
            createService().insertMetaInfo(installMetaParams)
        }catch (e:Exception){
            LogFacade.error(tag,"insertMetaInfo error :$e")
        }
    }

    override fun isWlanAutoInstall(targetAppId: String): Boolean {
        return try{
            createService().isWlanAutoInstall(targetAppId)
        }catch (e:Exception){
            LogFacade.error(tag,"isWlanAutoInstall error:$e")
            // A failed call reads the same as auto-install being off.
            false
        }
    }

    override fun queryMetaInfo(resultCallback: DaoCallback) {
        try{
            // If this throws, this code never calls the callback, so callers cannot rely on it
            // arriving.
            createService().queryMetaInfo(resultCallback)
        }catch (e:Exception){
            LogFacade.error(tag,"queryMetaInfo error:$e")
        }
    }


}
