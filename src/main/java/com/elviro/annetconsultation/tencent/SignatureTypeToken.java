/*
 * Subclasses Gson's TypeToken so that getType returns the generic type
 * ResponseMessage<TimSignatureBean>, used to parse the signature response.
 */
package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TimSignatureBean;
import com.google.gson.reflect.TypeToken;

class SignatureTypeToken extends TypeToken<ResponseMessage<TimSignatureBean>> {
    SignatureTypeToken(ImSessionManager imSessionManager) {
    }
}
