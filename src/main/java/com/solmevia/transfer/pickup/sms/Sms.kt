/*
 * Mutable record whose fields all hold text, each defaulting to an empty string rather than null,
 * so an unset value reads as "". toString prints every field in declaration order.
 */
package com.solmevia.transfer.pickup.sms

class Sms {
    var mAddress: String = ""
    var mPerson: String = ""
    var mDate: String = ""
    var mDateSent: String = ""
    var mProtocol: String = ""
    var mRead: String = ""
    var mStatus: String = ""
    var mType: String = ""
    var mReplyPathPresent: String = ""
    var mSubject: String = ""
    var mBody: String = ""
    var mServiceCenter: String = ""
    var mLocked: String = ""
    var mErrorCode: String = ""
    var mSeen: String = ""

    /**
     * The output includes the full mBody and mAddress values as they are.
     */
    override fun toString(): String {
        return "Sms(mAddress=$mAddress, mPerson=$mPerson, mDate=$mDate, mDateSent=$mDateSent, mProtocol=$mProtocol, mRead=$mRead, mStatus=$mStatus, mType=$mType, mReplyPathPresent=$mReplyPathPresent, mSubject=$mSubject, mBody=$mBody, mServiceCenter=$mServiceCenter, mLocked=$mLocked, mErrorCode=$mErrorCode, mSeen=$mSeen)"
    }

}
