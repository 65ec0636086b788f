/*
 * Stand-in for the card maker's native library UAEIDCardLibJavaWrapper (the middleware that drives
 * the PC/SC readers, the ID card's chip and the fingerprint sensor). It holds no logic of its own:
 * each native the Java layer calls forwards to the static method of the same name and JNI
 * signature in stubs.CardMiddleware and returns its result; Java exceptions pass through.
 */
#include <jni.h>
#include <stdarg.h>

/* Calls the static method name/sig of stubs.CardMiddleware; 0 or NULL if it cannot be found. */
static jlong L(JNIEnv *e, const char *name, const char *sig, ...)
{
    jclass c = (*e)->FindClass(e, "stubs/CardMiddleware");
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, name, sig) : NULL;
    va_list a;
    va_start(a, sig);
    jlong r = m ? (*e)->CallStaticLongMethodV(e, c, m, a) : 0;
    va_end(a);
    return r;
}

static jobject O(JNIEnv *e, const char *name, const char *sig, ...)
{
    jclass c = (*e)->FindClass(e, "stubs/CardMiddleware");
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, name, sig) : NULL;
    va_list a;
    va_start(a, sig);
    jobject r = m ? (*e)->CallStaticObjectMethodV(e, c, m, a) : NULL;
    va_end(a);
    return r;
}

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Init(JNIEnv *e, jclass k)
{ return L(e, "MW_Init", "()J"); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1EstablishContext(JNIEnv *e, jclass k)
{ return L(e, "MW_EstablishContext", "()J"); }

JNIEXPORT jobjectArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ListReaders(JNIEnv *e, jclass k, jlong a)
{ return O(e, "MW_ListReaders", "(J)[Ljava/lang/String;", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Connect(JNIEnv *e, jclass k, jlong a, jstring b)
{ return L(e, "MW_Connect", "(JLjava/lang/String;)J", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetATR(JNIEnv *e, jclass k, jlong a)
{ return O(e, "MW_GetATR", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Disconnect(JNIEnv *e, jclass k, jlong a)
{ return L(e, "MW_Disconnect", "(J)J", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1IsUAECard(JNIEnv *e, jclass k, jcharArray a)
{ return L(e, "MW_IsUAECard", "([C)J", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1IsContactlessReader(JNIEnv *e, jclass k, jlong a)
{ return L(e, "MW_IsContactlessReader", "(J)J", a); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetCardSerialNumber(JNIEnv *e, jclass k, jlong a)
{ return O(e, "MW_GetCardSerialNumber", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetLastErrorStatus(JNIEnv *e, jclass k)
{ return L(e, "MW_GetLastErrorStatus", "()J"); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicData(JNIEnv *e, jclass k, jlong a, jboolean b, jboolean c, jboolean d, jboolean f)
{ return O(e, "MW_ReadPublicData", "(JZZZZ)Ljalderio/ae/publicdata/CardHolderPublicData;", a, b, c, d, f); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicDataEx(JNIEnv *e, jclass k, jlong a, jboolean b, jboolean c, jboolean d, jboolean f, jboolean g, jboolean h, jboolean i)
{ return O(e, "MW_ReadPublicDataEx", "(JZZZZZZZ)Ljalderio/ae/publicdata/CardHolderPublicDataEx;", a, b, c, d, f, g, h, i); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicDataContactless(JNIEnv *e, jclass k, jlong a, jcharArray b, jcharArray c, jcharArray d, jboolean f, jboolean g, jboolean h, jboolean i, jboolean j, jboolean l, jboolean n)
{ return O(e, "MW_ReadPublicDataContactless", "(J[C[C[CZZZZZZZ)Ljalderio/ae/publicdata/CardHolderPublicDataEx;", a, b, c, d, f, g, h, i, j, l, n); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadPublicDataContactlessWithMRZData(JNIEnv *e, jclass k, jlong a, jcharArray b, jboolean c, jboolean d, jboolean f, jboolean g, jboolean h, jboolean i, jboolean j)
{ return O(e, "MW_ReadPublicDataContactlessWithMRZData", "(J[CZZZZZZZ)Ljalderio/ae/publicdata/CardHolderPublicDataEx;", a, b, c, d, f, g, h, i, j); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GetMOCBiometricInformationTemplate(JNIEnv *e, jclass k, jlong a, jobject b, jobject c)
{ return L(e, "MW_GetMOCBiometricInformationTemplate", "(JLjalderio/ae/biometrics/BIT;Ljalderio/ae/biometrics/BIT;)J", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ReadFingerprintsBinaryData(JNIEnv *e, jclass k, jlong a)
{ return O(e, "MW_ReadFingerprintsBinaryData", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1CaptureAndConvert(JNIEnv *e, jclass k, jint a, jint b, jobject c)
{ return L(e, "MW_CaptureAndConvert", "(IILjalderio/ae/biometrics/FTP_Template;)J", a, b, c); }

JNIEXPORT jobject JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1CaptureImage(JNIEnv *e, jclass k, jint a, jint b, jint c)
{ return O(e, "MW_CaptureImage", "(III)Ljalderio/ae/biometrics/FTP_Image;", a, b, c); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ConvertImage(JNIEnv *e, jclass k, jobject a, jobject b)
{ return L(e, "MW_ConvertImage", "(Ljalderio/ae/biometrics/FTP_Image;Ljalderio/ae/biometrics/FTP_Template;)J", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1PKI_1EncodePIN(JNIEnv *e, jclass k, jcharArray a)
{ return O(e, "MW_PKI_EncodePIN", "([C)[C", a); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1SignData(JNIEnv *e, jclass k, jlong a, jcharArray b, jcharArray c)
{ return O(e, "MW_SignData", "(J[C[C)[C", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Authenticate(JNIEnv *e, jclass k, jlong a, jcharArray b, jcharArray c)
{ return O(e, "MW_Authenticate", "(J[C[C)[C", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1Authenticate_1PinCached(JNIEnv *e, jclass k, jlong a, jcharArray b)
{ return O(e, "MW_Authenticate_PinCached", "(J[C)[C", a, b); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ChangePIN(JNIEnv *e, jclass k, jlong a, jcharArray b, jcharArray c)
{ return L(e, "MW_ChangePIN", "(J[C[C)J", a, b, c); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1ExportCertificates(JNIEnv *e, jclass k, jlong a, jint b)
{ return O(e, "MW_ExportCertificates", "(JI)[C", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1GenerateCardCryptogram(JNIEnv *e, jclass k, jlong a, jcharArray b)
{ return O(e, "MW_GenerateCardCryptogram", "(J[C)[C", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1InternalAuthenticate(JNIEnv *e, jclass k, jlong a, jcharArray b)
{ return O(e, "MW_InternalAuthenticate", "(J[C)[C", a, b); }

JNIEXPORT jcharArray JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1PKI_1GetChallenge(JNIEnv *e, jclass k, jlong a)
{ return O(e, "MW_PKI_GetChallenge", "(J)[C", a); }

JNIEXPORT jlong JNICALL Java_jalderio_ae_UAEIDCardLibJavaWrapper_MW_1PKI_1SendSMCommand(JNIEnv *e, jclass k, jlong a, jcharArray b)
{ return L(e, "MW_PKI_SendSMCommand", "(J[C)J", a, b); }
