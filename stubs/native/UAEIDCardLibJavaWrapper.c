/*
 * Stand-in for the card maker's native library UAEIDCardLibJavaWrapper (the middleware that drives
 * the PC/SC readers, the ID card's chip and the fingerprint sensor). It holds no logic of its own:
 * each native the Java layer calls forwards to the static method of the same name and JNI
 * signature in stubs.CardMiddleware and returns its result; Java exceptions pass through.
 */
#include <jni.h>
#include <stdarg.h>

/* Calls the static method name/sig of stubs.CardMiddleware; 0 or NULL if it cannot be found. */
static jlong callLong(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass middleware = (*env)->FindClass(env, "stubs/CardMiddleware");
    jmethodID method = middleware ? (*env)->GetStaticMethodID(env, middleware, name, sig) : NULL;
    va_list arguments;
    va_start(arguments, sig);
    jlong result = method ? (*env)->CallStaticLongMethodV(env, middleware, method, arguments) : 0;
    va_end(arguments);
    return result;
}

static jobject callObject(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass middleware = (*env)->FindClass(env, "stubs/CardMiddleware");
    jmethodID method = middleware ? (*env)->GetStaticMethodID(env, middleware, name, sig) : NULL;
    va_list arguments;
    va_start(arguments, sig);
    jobject result = method ? (*env)->CallStaticObjectMethodV(env, middleware, method, arguments) : NULL;
    va_end(arguments);
    return result;
}

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Init(JNIEnv *env, jclass cls)
{ return callLong(env, "MW_Init", "()J"); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1EstablishContext(JNIEnv *env, jclass cls)
{ return callLong(env, "MW_EstablishContext", "()J"); }

JNIEXPORT jobjectArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ListReaders(JNIEnv *env, jclass cls, jlong a)
{ return callObject(env, "MW_ListReaders", "(J)[Ljava/lang/String;", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Connect(JNIEnv *env, jclass cls, jlong a, jstring b)
{ return callLong(env, "MW_Connect", "(JLjava/lang/String;)J", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetATR(JNIEnv *env, jclass cls, jlong a)
{ return callObject(env, "MW_GetATR", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Disconnect(JNIEnv *env, jclass cls, jlong a)
{ return callLong(env, "MW_Disconnect", "(J)J", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1IsUAECard(JNIEnv *env, jclass cls, jcharArray a)
{ return callLong(env, "MW_IsUAECard", "([C)J", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1IsContactlessReader(JNIEnv *env, jclass cls, jlong a)
{ return callLong(env, "MW_IsContactlessReader", "(J)J", a); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetCardSerialNumber(JNIEnv *env, jclass cls, jlong a)
{ return callObject(env, "MW_GetCardSerialNumber", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetLastErrorStatus(JNIEnv *env, jclass cls)
{ return callLong(env, "MW_GetLastErrorStatus", "()J"); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicData(JNIEnv *env, jclass cls, jlong a, jboolean b, jboolean c, jboolean d, jboolean f)
{ return callObject(env, "MW_ReadPublicData", "(JZZZZ)Ljalderio/ae/publicdata/CardHolderPublicData;", a, b, c, d, f); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicDataEx(JNIEnv *env, jclass cls, jlong a, jboolean b, jboolean c, jboolean d, jboolean f, jboolean g, jboolean h, jboolean i)
{ return callObject(env, "MW_ReadPublicDataEx", "(JZZZZZZZ)Ljalderio/ae/publicdata/CardHolderPublicDataEx;", a, b, c, d, f, g, h, i); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicDataContactless(JNIEnv *env, jclass cls, jlong a, jcharArray b, jcharArray c, jcharArray d, jboolean f, jboolean g, jboolean h, jboolean i, jboolean j, jboolean l, jboolean n)
{ return callObject(env, "MW_ReadPublicDataContactless", "(J[C[C[CZZZZZZZ)Ljalderio/ae/publicdata/CardHolderPublicDataEx;", a, b, c, d, f, g, h, i, j, l, n); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicDataContactlessWithMRZData(JNIEnv *env, jclass cls, jlong a, jcharArray b, jboolean c, jboolean d, jboolean f, jboolean g, jboolean h, jboolean i, jboolean j)
{ return callObject(env, "MW_ReadPublicDataContactlessWithMRZData", "(J[CZZZZZZZ)Ljalderio/ae/publicdata/CardHolderPublicDataEx;", a, b, c, d, f, g, h, i, j); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetMOCBiometricInformationTemplate(JNIEnv *env, jclass cls, jlong a, jobject b, jobject c)
{ return callLong(env, "MW_GetMOCBiometricInformationTemplate", "(JLjalderio/ae/biometrics/BIT;Ljalderio/ae/biometrics/BIT;)J", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadFingerprintsBinaryData(JNIEnv *env, jclass cls, jlong a)
{ return callObject(env, "MW_ReadFingerprintsBinaryData", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1CaptureAndConvert(JNIEnv *env, jclass cls, jint a, jint b, jobject c)
{ return callLong(env, "MW_CaptureAndConvert", "(IILjalderio/ae/biometrics/FTP_Template;)J", a, b, c); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1CaptureImage(JNIEnv *env, jclass cls, jint a, jint b, jint c)
{ return callObject(env, "MW_CaptureImage", "(III)Ljalderio/ae/biometrics/FTP_Image;", a, b, c); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ConvertImage(JNIEnv *env, jclass cls, jobject a, jobject b)
{ return callLong(env, "MW_ConvertImage", "(Ljalderio/ae/biometrics/FTP_Image;Ljalderio/ae/biometrics/FTP_Template;)J", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1PKI_1EncodePIN(JNIEnv *env, jclass cls, jcharArray a)
{ return callObject(env, "MW_PKI_EncodePIN", "([C)[C", a); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1SignData(JNIEnv *env, jclass cls, jlong a, jcharArray b, jcharArray c)
{ return callObject(env, "MW_SignData", "(J[C[C)[C", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Authenticate(JNIEnv *env, jclass cls, jlong a, jcharArray b, jcharArray c)
{ return callObject(env, "MW_Authenticate", "(J[C[C)[C", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Authenticate_1PinCached(JNIEnv *env, jclass cls, jlong a, jcharArray b)
{ return callObject(env, "MW_Authenticate_PinCached", "(J[C)[C", a, b); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ChangePIN(JNIEnv *env, jclass cls, jlong a, jcharArray b, jcharArray c)
{ return callLong(env, "MW_ChangePIN", "(J[C[C)J", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ExportCertificates(JNIEnv *env, jclass cls, jlong a, jint b)
{ return callObject(env, "MW_ExportCertificates", "(JI)[C", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GenerateCardCryptogram(JNIEnv *env, jclass cls, jlong a, jcharArray b)
{ return callObject(env, "MW_GenerateCardCryptogram", "(J[C)[C", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1InternalAuthenticate(JNIEnv *env, jclass cls, jlong a, jcharArray b)
{ return callObject(env, "MW_InternalAuthenticate", "(J[C)[C", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1PKI_1GetChallenge(JNIEnv *env, jclass cls, jlong a)
{ return callObject(env, "MW_PKI_GetChallenge", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1PKI_1SendSMCommand(JNIEnv *env, jclass cls, jlong a, jcharArray b)
{ return callLong(env, "MW_PKI_SendSMCommand", "(J[C)J", a, b); }
