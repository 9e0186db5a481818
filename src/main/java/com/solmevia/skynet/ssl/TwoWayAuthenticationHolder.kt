package com.solmevia.skynet.ssl

import app.net.ssl.HttpCertificate
import certificate.HttpCertificateConfig
import app.net.ssl.toCertificate

//** 两向认证对象持有类 *//
object TwoWayAuthenticationHolder {

    //** WebProduct 证书对象 get: 懒加载 *//
    val httpCertificateForWebProduct: HttpCertificate by lazy {
        // 构建证书 配方
        toCertificate(
            HttpCertificateConfig(
                pkcsKeystoreRawRes =  0,
                isTestConfig = false      // 构建测试证书？
            )
        )
    }

    ////** WebTest 证书对象 get: 懒加载 *////
    val httpCertificateForWebTest: HttpCertificate by lazy {
        // 构建证书 配方
        toCertificate(
            HttpCertificateConfig(
                pkcsKeystoreRawRes =  0,
                isTestConfig = true      // 构建测试证书？
            )
        )
    }


    ////** CarProduct 证书对象 get: 懒加载 *////
    val httpCertificateForCarProduct: HttpCertificate by lazy {
        // 构建证书 配方
        toCertificate(
            HttpCertificateConfig(
                pkcsKeystoreRawRes =  1,
                isTestConfig = false      // 构建测试证书？
            )
        )
    }


    ////** CarTest 证书对象 get: 懒加载 *////
    val httpCertificateForCarTest: HttpCertificate by lazy {
        // 构建证书 配方
        toCertificate(
            HttpCertificateConfig(
                pkcsKeystoreRawRes =  1,
                isTestConfig = true      // 构建测试证书？
            )
        )
    }


}
