/*
 * Declares the Java side of the native Audio360 binding, in which every method but one is a static
 * native entry point into the loaded libraries. Native objects are referred to by their address
 * held in a long, usually passed together with the Java proxy object that wraps that address, and
 * calls return primitives, strings, buffers or the address of another native object. Constructors
 * named new_X yield a fresh address that is released through the matching delete_X, after which it
 * must not be passed to any method here again. The static initializer loads both shared libraries
 * and initialises the module before any native method can run, and one plain Java method lets
 * native code call back into EventListener objects.
 */
package com.cybera.audio360;

import android.content.res.AssetManager;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Has no fields and keeps no state of its own; all state lives in native memory behind the long
 * addresses that callers pass in.
 */
public class Audio360JNI {
  /**
   * Each returns the address of a native vector holding a fixed value, and takes no proxy argument
   * because no existing object is involved.
   */
  public final static native long TBVector_zero();
  public final static native long TBVector_up();
  public final static native long TBVector_forward();
  /**
   * Field accessors come in _get/_set pairs: the long is the native TBVector's address and the
   * TBVector argument is its proxy. Passing the proxy keeps it reachable, and so not finalized,
   * for as long as native code is using the address.
   */
  public final static native float TBVector_x_get(long jarg1, TBVector jarg1_);
  public final static native void TBVector_x_set(long jarg1, TBVector jarg1_, float jarg2);
  public final static native float TBVector_y_get(long jarg1, TBVector jarg1_);
  public final static native void TBVector_y_set(long jarg1, TBVector jarg1_, float jarg2);
  public final static native float TBVector_z_get(long jarg1, TBVector jarg1_);
  public final static native void TBVector_z_set(long jarg1, TBVector jarg1_, float jarg2);
  /**
   * Overloaded native constructors are split into numbered entry points: __SWIG_0 takes no values,
   * __SWIG_1 three components and __SWIG_2 a single float, and each returns the new object's
   * address.
   */
  public final static native long new_TBVector__SWIG_0();
  public final static native long new_TBVector__SWIG_1(float jarg1, float jarg2, float jarg3);
  public final static native long new_TBVector__SWIG_2(float jarg1);
  /**
   * Builds a new vector from an existing one passed by address and proxy. The azimuth/elevation
   * variants below need no existing object and take only floats.
   */
  public final static native long TBVector_getVectorFromEuler(long jarg1, TBVector jarg1_);
  public final static native long TBVector_getVectorFromAziEle(float jarg1, float jarg2);
  public final static native long TBVector_getVectorFromAziEleDist(float jarg1, float jarg2, float jarg3);
  public final static native float TBVector_magnitude(long jarg1, TBVector jarg1_);
  public final static native float TBVector_magSquared(long jarg1, TBVector jarg1_);
  /**
   * These return void, so whatever they do acts on the native vector at jarg1 itself, unlike
   * CrossProduct, which hands back the address of a separate result.
   */
  public final static native void TBVector_normalise(long jarg1, TBVector jarg1_);
  public final static native void TBVector_rotateByVectors(long jarg1, TBVector jarg1_, long jarg2, TBVector jarg2_, long jarg3, TBVector jarg3_);
  public final static native void TBVector_clampMagnitude(long jarg1, TBVector jarg1_, float jarg2);
  /**
   * Binary operations take both operands as an address-plus-proxy pair, so both Java proxies stay
   * reachable during the call.
   */
  public final static native float TBVector_DotProduct(long jarg1, TBVector jarg1_, long jarg2, TBVector jarg2_);
  public final static native long TBVector_CrossProduct(long jarg1, TBVector jarg1_, long jarg2, TBVector jarg2_);
  public final static native float TBVector_Angle(long jarg1, TBVector jarg1_, long jarg2, TBVector jarg2_);
  /**
   * Takes only the bare address, because it runs while the proxy releases its native memory. The
   * address is invalid afterwards.
   */
  public final static native void delete_TBVector(long jarg1);
  /**
   * Returns the address of a native quaternion, with no proxy argument because no existing
   * quaternion is involved.
   */
  public final static native long TBQuat_identity();
  public final static native float TBQuat_w_get(long jarg1, TBQuat jarg1_);
  public final static native void TBQuat_w_set(long jarg1, TBQuat jarg1_, float jarg2);
  public final static native float TBQuat_x_get(long jarg1, TBQuat jarg1_);
  public final static native void TBQuat_x_set(long jarg1, TBQuat jarg1_, float jarg2);
  public final static native float TBQuat_y_get(long jarg1, TBQuat jarg1_);
  public final static native void TBQuat_y_set(long jarg1, TBQuat jarg1_, float jarg2);
  public final static native float TBQuat_z_get(long jarg1, TBQuat jarg1_);
  public final static native void TBQuat_z_set(long jarg1, TBQuat jarg1_, float jarg2);
  /**
   * Three constructor variants: no values, four floats, or an existing quaternion passed by
   * address and proxy.
   */
  public final static native long new_TBQuat__SWIG_0();
  public final static native long new_TBQuat__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4);
  public final static native long new_TBQuat__SWIG_2(long jarg1, TBQuat jarg1_);
  /**
   * Both take the quaternion and the vector as address-plus-proxy pairs and return the address of
   * a new vector rather than changing the input.
   */
  public final static native long TBQuat_rotateVectorByQuat(long jarg1, TBQuat jarg1_, long jarg2, TBVector jarg2_);
  public final static native long TBQuat_antiRotateVectorByQuat(long jarg1, TBQuat jarg1_, long jarg2, TBVector jarg2_);
  public final static native long TBQuat_quatProductUnNormalised(long jarg1, TBQuat jarg1_, long jarg2, TBQuat jarg2_);
  public final static native long TBQuat_getEulerAnglesFromQuat(long jarg1, TBQuat jarg1_);
  public final static native long TBQuat_getForwardFromQuat(long jarg1, TBQuat jarg1_);
  public final static native long TBQuat_getRightFromQuat(long jarg1, TBQuat jarg1_);
  public final static native long TBQuat_getUpFromQuat(long jarg1, TBQuat jarg1_);
  /**
   * Static factories need no receiver and return a new quaternion address directly.
   */
  public final static native long TBQuat_generateRandomQuat();
  public final static native long TBQuat_getQuatFromEulerAngles(float jarg1, float jarg2, float jarg3);
  public final static native long TBQuat_getQuatFromForwardAndUpVectors(long jarg1, TBVector jarg1_, long jarg2, TBVector jarg2_);
  /**
   * Takes nine separate floats, one per element of a 3×3 matrix. Their order is fixed by the
   * native side, so callers must pass elements in the order it expects.
   */
  public final static native long TBQuat_getQuatFromMatrix(float jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9);
  public final static native long TBQuat_invert(long jarg1, TBQuat jarg1_);
  /**
   * Returns void, so the normalisation acts on the quaternion at jarg1 rather than producing a
   * copy, unlike invert, which returns a new address.
   */
  public final static native void TBQuat_normalise(long jarg1, TBQuat jarg1_);
  public final static native long TBQuat_getFromToQuatRotation(long jarg1, TBVector jarg1_, long jarg2, TBVector jarg2_);
  /**
   * Takes four plain floats rather than a TBQuat and returns a new quaternion address.
   */
  public final static native long TBQuat_convertFromOpenGLQuaternion(float jarg1, float jarg2, float jarg3, float jarg4);
  /**
   * Releases the native quaternion; the address must not be reused after this call.
   */
  public final static native void delete_TBQuat(long jarg1);
  /**
   * A second group of TBVector and TBQuat entry points. set overwrites all three components in one
   * native call instead of three separate _set calls.
   */
  public final static native void TBVector_set(long jarg1, TBVector jarg1_, float jarg2, float jarg3, float jarg4);
  public final static native void TBVector_abs__SWIG_0(long jarg1, TBVector jarg1_);
  public final static native float TBVector_max_val(long jarg1, TBVector jarg1_);
  public final static native float TBVector_min_val(long jarg1, TBVector jarg1_);
  /**
   * The __SWIG_0 overload takes an extra int argument, while __SWIG_1 omits it and leaves the
   * native side's default in place. Both return a new Java String built from native text.
   */
  public final static native String TBVector_toString__SWIG_0(long jarg1, TBVector jarg1_, int jarg2);
  public final static native String TBVector_toString__SWIG_1(long jarg1, TBVector jarg1_);
  public final static native String TBQuat_toString__SWIG_0(long jarg1, TBQuat jarg1_, int jarg2);
  public final static native String TBQuat_toString__SWIG_1(long jarg1, TBQuat jarg1_);
  /**
   * Directional property fields follow the same _get/_set pattern. The two-float constructor and
   * set() carry the same pair of values in one call.
   */
  public final static native void DirectionalProps_coneArea_set(long jarg1, DirectionalProps jarg1_, float jarg2);
  public final static native float DirectionalProps_coneArea_get(long jarg1, DirectionalProps jarg1_);
  public final static native void DirectionalProps_effectLevel_set(long jarg1, DirectionalProps jarg1_, float jarg2);
  public final static native float DirectionalProps_effectLevel_get(long jarg1, DirectionalProps jarg1_);
  public final static native long new_DirectionalProps__SWIG_0();
  public final static native long new_DirectionalProps__SWIG_1(float jarg1, float jarg2);
  public final static native void DirectionalProps_set(long jarg1, DirectionalProps jarg1_, float jarg2, float jarg3);
  public final static native void delete_DirectionalProps(long jarg1);
  /**
   * EventListener entry points carry the listener's native address. Native code can also call back
   * into the Java object, as the director methods and the callback below show.
   */
  public final static native void delete_EventListener(long jarg1);
  /**
   * Forwards an event to the native implementation at jarg1, with the event passed as its int code
   * rather than as the Java enum.
   */
  public final static native void EventListener_onNewEvent(long jarg1, EventListener jarg1_, int jarg2);
  public final static native long new_EventListener();
  /**
   * take_or_release switches which side owns the native listener, so that Java-side release and
   * native-side use do not both free it.
   */
  public final static native void EventListener_change_ownership(EventListener obj, long cptr, boolean take_or_release);
  /**
   * Links the Java listener object to its native counterpart so native events can reach Java.
   * mem_own and weak_global set ownership and whether the native side keeps a weak or a strong
   * global reference to the Java object.
   */
  public final static native void EventListener_director_connect(EventListener obj, long cptr, boolean mem_own, boolean weak_global);

  // Called from native code to forward events to the Java listener
  public static void SwigDirector_EventListener_onNewEvent(EventListener self, int eventCode) {
    self.onNewEvent(Event.swigToEnum(eventCode));
  }

  /**
   * AudioSettings fields: sampleRate is a float, bufferSize an int, and deviceType an enum passed
   * as its int value.
   */
  public final static native long new_AudioSettings();
  public final static native void AudioSettings_sampleRate_set(long jarg1, AudioSettings jarg1_, float jarg2);
  public final static native float AudioSettings_sampleRate_get(long jarg1, AudioSettings jarg1_);
  public final static native void AudioSettings_bufferSize_set(long jarg1, AudioSettings jarg1_, int jarg2);
  public final static native int AudioSettings_bufferSize_get(long jarg1, AudioSettings jarg1_);
  /**
   * Static getter with no receiver that returns the address of the native default AudioSettings.
   * NetworkSettings, MemorySettings and EngineInitSettings follow the same pattern.
   */
  public final static native long AudioSettings_default_get();
  public final static native void AudioSettings_deviceType_set(long jarg1, AudioSettings jarg1_, int jarg2);
  public final static native int AudioSettings_deviceType_get(long jarg1, AudioSettings jarg1_);
  /**
   * The String is converted to native text on the way in, and the getter returns a new Java String
   * on the way out.
   */
  public final static native void AudioSettings_customAudioDeviceName_set(long jarg1, AudioSettings jarg1_, String jarg2);
  public final static native String AudioSettings_customAudioDeviceName_get(long jarg1, AudioSettings jarg1_);
  public final static native void delete_AudioSettings(long jarg1);
  /**
   * Reads a native constant; it takes no object, so it can be called before any settings exist.
   */
  public final static native long kMaxStrSize_get();
  public final static native long new_NetworkSettings();
  /**
   * Byte counts and sizes cross as Java long, wider than the int used for buffer and pool sizes
   * elsewhere.
   */
  public final static native void NetworkSettings_maxDownloadSpeedBytes_set(long jarg1, NetworkSettings jarg1_, long jarg2);
  public final static native long NetworkSettings_maxDownloadSpeedBytes_get(long jarg1, NetworkSettings jarg1_);
  public final static native void NetworkSettings_streamingBufferSizeBytes_set(long jarg1, NetworkSettings jarg1_, long jarg2);
  public final static native long NetworkSettings_streamingBufferSizeBytes_get(long jarg1, NetworkSettings jarg1_);
  public final static native void NetworkSettings_printDebugInfo_set(long jarg1, NetworkSettings jarg1_, boolean jarg2);
  public final static native boolean NetworkSettings_printDebugInfo_get(long jarg1, NetworkSettings jarg1_);
  public final static native long NetworkSettings_default_get();
  public final static native void delete_NetworkSettings(long jarg1);
  public final static native long new_MemorySettings();
  /**
   * The pool sizes are ints, except speakersVirtualizersPoolSize, which crosses as a long like the
   * other byte and count fields.
   */
  public final static native void MemorySettings_audioObjectPoolSize_set(long jarg1, MemorySettings jarg1_, int jarg2);
  public final static native int MemorySettings_audioObjectPoolSize_get(long jarg1, MemorySettings jarg1_);
  public final static native void MemorySettings_spatDecoderFilePoolSize_set(long jarg1, MemorySettings jarg1_, int jarg2);
  public final static native int MemorySettings_spatDecoderFilePoolSize_get(long jarg1, MemorySettings jarg1_);
  public final static native void MemorySettings_spatDecoderQueuePoolSize_set(long jarg1, MemorySettings jarg1_, int jarg2);
  public final static native int MemorySettings_spatDecoderQueuePoolSize_get(long jarg1, MemorySettings jarg1_);
  public final static native void MemorySettings_spatQueueSizePerChannel_set(long jarg1, MemorySettings jarg1_, int jarg2);
  public final static native int MemorySettings_spatQueueSizePerChannel_get(long jarg1, MemorySettings jarg1_);
  public final static native void MemorySettings_speakersVirtualizersPoolSize_set(long jarg1, MemorySettings jarg1_, long jarg2);
  public final static native long MemorySettings_speakersVirtualizersPoolSize_get(long jarg1, MemorySettings jarg1_);
  public final static native long MemorySettings_default_get();
  public final static native void delete_MemorySettings(long jarg1);
  /**
   * ThreadSettings and PlatformSettings each expose one boolean field, and neither has a
   * _default_get entry point.
   */
  public final static native long new_ThreadSettings();
  public final static native void ThreadSettings_useDecoderThread_set(long jarg1, ThreadSettings jarg1_, boolean jarg2);
  public final static native boolean ThreadSettings_useDecoderThread_get(long jarg1, ThreadSettings jarg1_);
  public final static native void delete_ThreadSettings(long jarg1);
  public final static native long new_PlatformSettings();
  public final static native void PlatformSettings_useAndroidFastPath_set(long jarg1, PlatformSettings jarg1_, boolean jarg2);
  public final static native boolean PlatformSettings_useAndroidFastPath_get(long jarg1, PlatformSettings jarg1_);
  public final static native void delete_PlatformSettings(long jarg1);
  /**
   * Four float loudness fields with setters and getters. An engine fills such an object, and
   * getRenderedLoudness returns its address.
   */
  public final static native long new_LoudnessStatistics();
  public final static native void LoudnessStatistics_momentary_set(long jarg1, LoudnessStatistics jarg1_, float jarg2);
  public final static native float LoudnessStatistics_momentary_get(long jarg1, LoudnessStatistics jarg1_);
  public final static native void LoudnessStatistics_shortTerm_set(long jarg1, LoudnessStatistics jarg1_, float jarg2);
  public final static native float LoudnessStatistics_shortTerm_get(long jarg1, LoudnessStatistics jarg1_);
  public final static native void LoudnessStatistics_integrated_set(long jarg1, LoudnessStatistics jarg1_, float jarg2);
  public final static native float LoudnessStatistics_integrated_get(long jarg1, LoudnessStatistics jarg1_);
  public final static native void LoudnessStatistics_truePeak_set(long jarg1, LoudnessStatistics jarg1_, float jarg2);
  public final static native float LoudnessStatistics_truePeak_get(long jarg1, LoudnessStatistics jarg1_);
  public final static native void delete_LoudnessStatistics(long jarg1);
  /**
   * Holds one int-coded field, ambisonicRenderer, with the usual constructor and delete entry
   * points.
   */
  public final static native void Experimental_ambisonicRenderer_set(long jarg1, Experimental jarg1_, int jarg2);
  public final static native int Experimental_ambisonicRenderer_get(long jarg1, Experimental jarg1_);
  public final static native long new_Experimental();
  public final static native void delete_Experimental(long jarg1);
  /**
   * Nested settings are set by passing the nested object's address and proxy, and the getters
   * return the nested object's address as a long.
   */
  public final static native void EngineInitSettings_memorySettings_set(long jarg1, EngineInitSettings jarg1_, long jarg2, MemorySettings jarg2_);
  public final static native long EngineInitSettings_memorySettings_get(long jarg1, EngineInitSettings jarg1_);
  public final static native void EngineInitSettings_audioSettings_set(long jarg1, EngineInitSettings jarg1_, long jarg2, AudioSettings jarg2_);
  public final static native long EngineInitSettings_audioSettings_get(long jarg1, EngineInitSettings jarg1_);
  public final static native void EngineInitSettings_threads_set(long jarg1, EngineInitSettings jarg1_, long jarg2, ThreadSettings jarg2_);
  public final static native long EngineInitSettings_threads_get(long jarg1, EngineInitSettings jarg1_);
  public final static native void EngineInitSettings_experimental_set(long jarg1, EngineInitSettings jarg1_, long jarg2, Experimental jarg2_);
  public final static native long EngineInitSettings_experimental_get(long jarg1, EngineInitSettings jarg1_);
  public final static native void EngineInitSettings_platformSettings_set(long jarg1, EngineInitSettings jarg1_, long jarg2, PlatformSettings jarg2_);
  public final static native long EngineInitSettings_platformSettings_get(long jarg1, EngineInitSettings jarg1_);
  public final static native long EngineInitSettings_default_get();
  public final static native long new_EngineInitSettings();
  public final static native void delete_EngineInitSettings(long jarg1);
  /**
   * Four engine creation variants: one takes a full EngineInitSettings, the other three a sample
   * rate plus zero, one or two extra ints. All receive the Android AssetManager as a Java object
   * so native code can reach bundled assets, and each returns the engine's address.
   */
  public final static native long AudioEngine_create__SWIG_0(long jarg1, EngineInitSettings jarg1_, AssetManager jarg2);
  public final static native long AudioEngine_create__SWIG_1(float jarg1, AssetManager jarg2);
  public final static native long AudioEngine_create__SWIG_2(float jarg1, int jarg2, AssetManager jarg3);
  public final static native long AudioEngine_create__SWIG_3(float jarg1, int jarg2, int jarg3, AssetManager jarg4);
  /**
   * __SWIG_0 takes an existing AudioObject proxy and an int and returns an int, while __SWIG_1
   * returns the new object's address directly.
   */
  public final static native int AudioEngine_createAudioObject__SWIG_0(long jarg1, AudioEngine jarg1_, long jarg2, AudioObject jarg2_, int jarg3);
  public final static native long AudioEngine_createAudioObject__SWIG_1(long jarg1, AudioEngine jarg1_);
  /**
   * Release goes through the engine that created the object: this class has no delete_AudioObject,
   * delete_SpatDecoderFile or delete_SpatDecoderQueue, so these destroy calls are the only way to
   * free those objects.
   */
  public final static native void AudioEngine_destroyAudioObject(long jarg1, AudioEngine jarg1_, long jarg2, AudioObject jarg2_);
  public final static native int AudioEngine_createSpatDecoderFile__SWIG_0(long jarg1, AudioEngine jarg1_, long jarg2, SpatDecoderFile jarg2_, int jarg3);
  public final static native long AudioEngine_createSpatDecoderFile__SWIG_1(long jarg1, AudioEngine jarg1_);
  public final static native void AudioEngine_destroySpatDecoderFile(long jarg1, AudioEngine jarg1_, long jarg2, SpatDecoderFile jarg2_);
  /**
   * Queues have a single creation variant, which returns the new queue's address.
   */
  public final static native long AudioEngine_createSpatDecoderQueue(long jarg1, AudioEngine jarg1_);
  public final static native void AudioEngine_destroySpatDecoderQueue(long jarg1, AudioEngine jarg1_, long jarg2, SpatDecoderQueue jarg2_);
  /**
   * The overload without the boolean leaves the native side's default in place; resetLoudness
   * clears the measured state.
   */
  public final static native void AudioEngine_enableLoudness__SWIG_0(long jarg1, AudioEngine jarg1_, boolean jarg2);
  public final static native void AudioEngine_enableLoudness__SWIG_1(long jarg1, AudioEngine jarg1_);
  public final static native void AudioEngine_resetLoudness(long jarg1, AudioEngine jarg1_);
  public final static native long AudioEngine_getRenderedLoudness(long jarg1, AudioEngine jarg1_);
  /**
   * Fills the given ByteBuffer from the engine's mix, with two ints passed alongside, and returns
   * an int result.
   */
  public final static native int AudioEngine_getAudioMix(long jarg1, AudioEngine jarg1_, ByteBuffer jarg2, int jarg3, int jarg4);
  /**
   * Returns the engine's DSP time as a long.
   */
  public final static native long AudioEngine_getDSPTime(long jarg1, AudioEngine jarg1_);
  /**
   * start and suspend each return an int result from the native engine.
   */
  public final static native int AudioEngine_start(long jarg1, AudioEngine jarg1_);
  public final static native int AudioEngine_suspend(long jarg1, AudioEngine jarg1_);
  /**
   * The buffer count is read and written as a long, and the setter reports an int result.
   */
  public final static native long AudioEngine_getNumOutputBuffers(long jarg1, AudioEngine jarg1_);
  public final static native int AudioEngine_setNumOutputBuffers(long jarg1, AudioEngine jarg1_, long jarg2);
  /**
   * The listener is passed as address plus proxy, like any other native object.
   */
  public final static native void AudioEngine_setEventListenerInternal(long jarg1, AudioEngine jarg1_, long jarg2, EventListener jarg2_);
  /**
   * Read-only engine properties: sample rate, buffer size, and output latency in both milliseconds
   * and samples.
   */
  public final static native float AudioEngine_getSampleRate(long jarg1, AudioEngine jarg1_);
  public final static native int AudioEngine_getBufferSize(long jarg1, AudioEngine jarg1_);
  public final static native double AudioEngine_getOutputLatencyMs(long jarg1, AudioEngine jarg1_);
  public final static native int AudioEngine_getOutputLatencySamples(long jarg1, AudioEngine jarg1_);
  /**
   * Version parts come back as three ints and a hash String, each read through an engine instance.
   */
  public final static native int AudioEngine_getVersionMajor(long jarg1, AudioEngine jarg1_);
  public final static native int AudioEngine_getVersionMinor(long jarg1, AudioEngine jarg1_);
  public final static native int AudioEngine_getVersionPatch(long jarg1, AudioEngine jarg1_);
  public final static native String AudioEngine_getVersionHash(long jarg1, AudioEngine jarg1_);
  /**
   * Device enumeration takes no engine, so it can run before any engine is created;
   * getAudioDeviceName takes an int and returns a String.
   */
  public final static native int AudioEngine_getNumAudioDevices();
  public final static native String AudioEngine_getAudioDeviceName(int jarg1);
  /**
   * Unlike the two static device methods, this one reads the device name from a specific engine
   * instance.
   */
  public final static native String AudioEngine_getOutputAudioDeviceName(long jarg1, AudioEngine jarg1_);
  /**
   * Three overloads carry two, one or no floats after the enable flag, and omitted values keep the
   * native defaults.
   */
  public final static native void AudioEngine_enableTestTone__SWIG_0(long jarg1, AudioEngine jarg1_, boolean jarg2, float jarg3, float jarg4);
  public final static native void AudioEngine_enableTestTone__SWIG_1(long jarg1, AudioEngine jarg1_, boolean jarg2, float jarg3);
  public final static native void AudioEngine_enableTestTone__SWIG_2(long jarg1, AudioEngine jarg1_, boolean jarg2);
  /**
   * Listener rotation can be given as two vectors, as one quaternion, or as three plain floats.
   */
  public final static native void AudioEngine_setListenerRotation__SWIG_0(long jarg1, AudioEngine jarg1_, long jarg2, TBVector jarg2_, long jarg3, TBVector jarg3_);
  public final static native void AudioEngine_setListenerRotation__SWIG_1(long jarg1, AudioEngine jarg1_, long jarg2, TBQuat jarg2_);
  public final static native void AudioEngine_setListenerRotation__SWIG_2(long jarg1, AudioEngine jarg1_, float jarg2, float jarg3, float jarg4);
  /**
   * The getters return the addresses of new native vectors or quaternions describing the
   * listener's current pose.
   */
  public final static native void AudioEngine_setListenerPosition(long jarg1, AudioEngine jarg1_, long jarg2, TBVector jarg2_);
  public final static native long AudioEngine_getListenerForward(long jarg1, AudioEngine jarg1_);
  public final static native long AudioEngine_getListenerUp(long jarg1, AudioEngine jarg1_);
  public final static native long AudioEngine_getListenerRotation(long jarg1, AudioEngine jarg1_);
  public final static native long AudioEngine_getListenerPosition(long jarg1, AudioEngine jarg1_);
  /**
   * The boolean switches tracking, the vector goes as address plus proxy, and an int result is
   * returned.
   */
  public final static native int AudioEngine_enablePositionalTracking(long jarg1, AudioEngine jarg1_, boolean jarg2, long jarg3, TBVector jarg3_);
  public final static native boolean AudioEngine_positionalTrackingEnabled(long jarg1, AudioEngine jarg1_);
  /**
   * Frees the native engine.
   */
  public final static native void delete_AudioEngine(long jarg1);
  /**
   * Object3D setters return an int result, unlike the engine's listener setters, which return
   * void.
   */
  public final static native int Object3D_setPosition(long jarg1, Object3D jarg1_, long jarg2, TBVector jarg2_);
  public final static native int Object3D_setRotation__SWIG_0(long jarg1, Object3D jarg1_, long jarg2, TBQuat jarg2_);
  public final static native int Object3D_setRotation__SWIG_1(long jarg1, Object3D jarg1_, long jarg2, TBVector jarg2_, long jarg3, TBVector jarg3_);
  public final static native long Object3D_getPosition(long jarg1, Object3D jarg1_);
  public final static native long Object3D_getRotation(long jarg1, Object3D jarg1_);
  /**
   * Converts a derived-class address to its base-class address. With C++ inheritance the two can
   * differ, so reusing the raw long as a base pointer could point at the wrong memory.
   */
  public final static native long Object3D_SWIGUpcast(long jarg1);
  /**
   * Each transport action comes in three forms: immediate, scheduled with a float, and faded with
   * a float. Each returns an int result.
   */
  public final static native int TransportControl_play(long jarg1, TransportControl jarg1_);
  public final static native int TransportControl_playScheduled(long jarg1, TransportControl jarg1_, float jarg2);
  public final static native int TransportControl_playWithFade(long jarg1, TransportControl jarg1_, float jarg2);
  public final static native int TransportControl_pause(long jarg1, TransportControl jarg1_);
  public final static native int TransportControl_pauseScheduled(long jarg1, TransportControl jarg1_, float jarg2);
  public final static native int TransportControl_pauseWithFade(long jarg1, TransportControl jarg1_, float jarg2);
  public final static native int TransportControl_stop(long jarg1, TransportControl jarg1_);
  public final static native int TransportControl_stopScheduled(long jarg1, TransportControl jarg1_, float jarg2);
  public final static native int TransportControl_stopWithFade(long jarg1, TransportControl jarg1_, float jarg2);
  public final static native int TransportControl_getPlayState(long jarg1, TransportControl jarg1_);
  /**
   * Attenuation fields are three floats and a boolean. The three-float constructor omits the
   * boolean and leaves it at the native default.
   */
  public final static native void AttenuationProps_minimumDistance_set(long jarg1, AttenuationProps jarg1_, float jarg2);
  public final static native float AttenuationProps_minimumDistance_get(long jarg1, AttenuationProps jarg1_);
  public final static native void AttenuationProps_maximumDistance_set(long jarg1, AttenuationProps jarg1_, float jarg2);
  public final static native float AttenuationProps_maximumDistance_get(long jarg1, AttenuationProps jarg1_);
  public final static native void AttenuationProps_factor_set(long jarg1, AttenuationProps jarg1_, float jarg2);
  public final static native float AttenuationProps_factor_get(long jarg1, AttenuationProps jarg1_);
  public final static native void AttenuationProps_maxDistanceMute_set(long jarg1, AttenuationProps jarg1_, boolean jarg2);
  public final static native boolean AttenuationProps_maxDistanceMute_get(long jarg1, AttenuationProps jarg1_);
  public final static native long new_AttenuationProps__SWIG_0();
  public final static native long new_AttenuationProps__SWIG_1(float jarg1, float jarg2, float jarg3, boolean jarg4);
  public final static native long new_AttenuationProps__SWIG_2(float jarg1, float jarg2, float jarg3);
  public final static native void delete_AttenuationProps(long jarg1);
  /**
   * Opens by path, or by path plus an AssetDescriptor that gives a byte offset and length. Both
   * return an int result.
   */
  public final static native int AudioObject_open__SWIG_0(long jarg1, AudioObject jarg1_, String jarg2);
  public final static native int AudioObject_open__SWIG_1(long jarg1, AudioObject jarg1_, String jarg2, long jarg3, AssetDescriptor jarg3_);
  public final static native void AudioObject_close(long jarg1, AudioObject jarg1_);
  /**
   * Lengths in samples cross as long, asset duration in ms as float, and elapsed time in ms as
   * double.
   */
  public final static native long AudioObject_getAssetDurationInSamples(long jarg1, AudioObject jarg1_);
  public final static native float AudioObject_getAssetDurationInMs(long jarg1, AudioObject jarg1_);
  public final static native long AudioObject_getElapsedTimeInSamples(long jarg1, AudioObject jarg1_);
  public final static native double AudioObject_getElapsedTimeInMs(long jarg1, AudioObject jarg1_);
  public final static native boolean AudioObject_isOpen(long jarg1, AudioObject jarg1_);
  public final static native void AudioObject_setPitch(long jarg1, AudioObject jarg1_, float jarg2);
  public final static native float AudioObject_getPitch(long jarg1, AudioObject jarg1_);
  /**
   * Returns a boolean, unlike SpatDecoderFile_enableLooping, which returns void.
   */
  public final static native boolean AudioObject_enableLooping(long jarg1, AudioObject jarg1_, boolean jarg2);
  public final static native boolean AudioObject_loopingEnabled(long jarg1, AudioObject jarg1_);
  /**
   * The spatialization type is passed and returned as its int enum value, and the setter reports
   * an int result.
   */
  public final static native int AudioObject_setSpatializationType(long jarg1, AudioObject jarg1_, int jarg2);
  public final static native int AudioObject_getSpatializationType(long jarg1, AudioObject jarg1_);
  public final static native boolean AudioObject_isSpatialised(long jarg1, AudioObject jarg1_);
  /**
   * Registers a listener for this audio object's events, passed as address plus proxy like the
   * engine's listener.
   */
  public final static native void AudioObject_setEventListenerInternal(long jarg1, AudioObject jarg1_, long jarg2, EventListener jarg2_);
  public final static native void AudioObject_shouldSpatialise(long jarg1, AudioObject jarg1_, boolean jarg2);
  /**
   * Attenuation and directional properties go in as address-plus-proxy pairs, and the getters
   * return the address of the native property object.
   */
  public final static native void AudioObject_setAttenuationProperties(long jarg1, AudioObject jarg1_, long jarg2, AttenuationProps jarg2_);
  public final static native long AudioObject_getAttenuationProperties(long jarg1, AudioObject jarg1_);
  public final static native void AudioObject_setDirectionalityEnabled(long jarg1, AudioObject jarg1_, boolean jarg2);
  public final static native boolean AudioObject_isDirectionalityEnabled(long jarg1, AudioObject jarg1_);
  public final static native void AudioObject_setDirectionalProperties(long jarg1, AudioObject jarg1_, long jarg2, DirectionalProps jarg2_);
  public final static native long AudioObject_getDirectionalProperties(long jarg1, AudioObject jarg1_);
  /**
   * The attenuation mode crosses as an int enum value in both directions.
   */
  public final static native void AudioObject_setAttenuationMode(long jarg1, AudioObject jarg1_, int jarg2);
  public final static native int AudioObject_getAttenuationMode(long jarg1, AudioObject jarg1_);
  /**
   * Seeking by sample takes a long, seeking by milliseconds takes a float, and both return an int
   * result.
   */
  public final static native int AudioObject_seekToSample(long jarg1, AudioObject jarg1_, long jarg2);
  public final static native int AudioObject_seekToMs(long jarg1, AudioObject jarg1_, float jarg2);
  /**
   * AudioObject has its own stop entry points, separate from the TransportControl ones, reached
   * through its own address.
   */
  public final static native int AudioObject_stopWithFade(long jarg1, AudioObject jarg1_, float jarg2);
  public final static native int AudioObject_stopScheduled(long jarg1, AudioObject jarg1_, float jarg2);
  public final static native int AudioObject_stop(long jarg1, AudioObject jarg1_);
  /**
   * Upcasts for AudioObject and SpatDecoderInterface convert an address to the base type's address
   * before it is used with base-class entry points.
   */
  public final static native long AudioObject_SWIGUpcast(long jarg1);
  public final static native long SpatDecoderInterface_SWIGUpcast(long jarg1);
  /**
   * Volume can be set linearly or in decibels. The overloads without the trailing boolean leave it
   * at the native default.
   */
  public final static native void SpatDecoderInterface_setVolumeDecibels__SWIG_0(long jarg1, SpatDecoderInterface jarg1_, float jarg2, float jarg3, boolean jarg4);
  public final static native void SpatDecoderInterface_setVolumeDecibels__SWIG_1(long jarg1, SpatDecoderInterface jarg1_, float jarg2, float jarg3);
  public final static native void SpatDecoderInterface_setVolume__SWIG_0(long jarg1, SpatDecoderInterface jarg1_, float jarg2, float jarg3, boolean jarg4);
  public final static native void SpatDecoderInterface_setVolume__SWIG_1(long jarg1, SpatDecoderInterface jarg1_, float jarg2, float jarg3);
  public final static native float SpatDecoderInterface_getVolume(long jarg1, SpatDecoderInterface jarg1_);
  public final static native float SpatDecoderInterface_getVolumeDecibels(long jarg1, SpatDecoderInterface jarg1_);
  /**
   * Focus is set by a width in degrees, an off-focus level in dB, and an orientation quaternion;
   * setFocusProperties sets two floats in one call.
   */
  public final static native void SpatDecoderInterface_setFocusWidthDegrees(long jarg1, SpatDecoderInterface jarg1_, float jarg2);
  public final static native void SpatDecoderInterface_setOffFocusLeveldB(long jarg1, SpatDecoderInterface jarg1_, float jarg2);
  public final static native void SpatDecoderInterface_setFocusOrientationQuat(long jarg1, SpatDecoderInterface jarg1_, long jarg2, TBQuat jarg2_);
  public final static native void SpatDecoderInterface_setFocusProperties(long jarg1, SpatDecoderInterface jarg1_, float jarg2, float jarg3);
  public final static native void SpatDecoderInterface_enableFocus(long jarg1, SpatDecoderInterface jarg1_, boolean jarg2, boolean jarg3);
  /**
   * The decoder's play and pause actions come in immediate, scheduled and faded forms, each
   * returning an int result.
   */
  public final static native int SpatDecoderInterface_play(long jarg1, SpatDecoderInterface jarg1_);
  public final static native int SpatDecoderInterface_playScheduled(long jarg1, SpatDecoderInterface jarg1_, float jarg2);
  public final static native int SpatDecoderInterface_playWithFade(long jarg1, SpatDecoderInterface jarg1_, float jarg2);
  public final static native int SpatDecoderInterface_pause(long jarg1, SpatDecoderInterface jarg1_);
  public final static native int SpatDecoderInterface_pauseScheduled(long jarg1, SpatDecoderInterface jarg1_, float jarg2);
  public final static native int SpatDecoderInterface_pauseWithFade(long jarg1, SpatDecoderInterface jarg1_, float jarg2);
  public final static native int SpatDecoderInterface_getPlayState(long jarg1, SpatDecoderInterface jarg1_);
  /**
   * Looping and open state for a decoder file, read and written through its own address.
   */
  public final static native void SpatDecoderFile_enableLooping(long jarg1, SpatDecoderFile jarg1_, boolean jarg2);
  public final static native boolean SpatDecoderFile_loopingEnabled(long jarg1, SpatDecoderFile jarg1_);
  public final static native boolean SpatDecoderFile_isOpen(long jarg1, SpatDecoderFile jarg1_);
  /**
   * Four open variants: with or without an AssetDescriptor, each with or without a trailing int.
   * All return an int result.
   */
  public final static native int SpatDecoderFile_open__SWIG_0(long jarg1, SpatDecoderFile jarg1_, String jarg2, int jarg3);
  public final static native int SpatDecoderFile_open__SWIG_1(long jarg1, SpatDecoderFile jarg1_, String jarg2);
  public final static native int SpatDecoderFile_open__SWIG_2(long jarg1, SpatDecoderFile jarg1_, String jarg2, long jarg3, AssetDescriptor jarg3_, int jarg4);
  public final static native int SpatDecoderFile_open__SWIG_3(long jarg1, SpatDecoderFile jarg1_, String jarg2, long jarg3, AssetDescriptor jarg3_);
  public final static native void SpatDecoderFile_close(long jarg1, SpatDecoderFile jarg1_);
  public final static native long SpatDecoderFile_getAssetDurationInSamples(long jarg1, SpatDecoderFile jarg1_);
  public final static native float SpatDecoderFile_getAssetDurationInMs(long jarg1, SpatDecoderFile jarg1_);
  /**
   * As with AudioObject, elapsed time crosses as a long in samples and as a double in
   * milliseconds.
   */
  public final static native long SpatDecoderFile_getElapsedTimeInSamples(long jarg1, SpatDecoderFile jarg1_);
  public final static native double SpatDecoderFile_getElapsedTimeInMs(long jarg1, SpatDecoderFile jarg1_);
  public final static native int SpatDecoderFile_seekToSample(long jarg1, SpatDecoderFile jarg1_, long jarg2);
  public final static native int SpatDecoderFile_seekToMs(long jarg1, SpatDecoderFile jarg1_, float jarg2);
  /**
   * Takes three floats describing the fade and returns nothing.
   */
  public final static native void SpatDecoderFile_applyVolumeFade(long jarg1, SpatDecoderFile jarg1_, float jarg2, float jarg3, float jarg4);
  public final static native void SpatDecoderFile_setEventListenerInternal(long jarg1, SpatDecoderFile jarg1_, long jarg2, EventListener jarg2_);
  /**
   * Sync mode is an int enum value. The resync threshold, freewheel time and external clock are
   * all doubles in milliseconds.
   */
  public final static native void SpatDecoderFile_setSyncMode(long jarg1, SpatDecoderFile jarg1_, int jarg2);
  public final static native int SpatDecoderFile_getSyncMode(long jarg1, SpatDecoderFile jarg1_);
  public final static native void SpatDecoderFile_setResyncThresholdMs(long jarg1, SpatDecoderFile jarg1_, double jarg2);
  public final static native double SpatDecoderFile_getResyncThresholdMs(long jarg1, SpatDecoderFile jarg1_);
  public final static native void SpatDecoderFile_setFreewheelTimeInMs(long jarg1, SpatDecoderFile jarg1_, double jarg2);
  public final static native double SpatDecoderFile_getFreewheelTimeInMs(long jarg1, SpatDecoderFile jarg1_);
  public final static native void SpatDecoderFile_setExternalClockInMs(long jarg1, SpatDecoderFile jarg1_, double jarg2);
  /**
   * Converts a SpatDecoderFile address to its base-class address.
   */
  public final static native long SpatDecoderFile_SWIGUpcast(long jarg1);
  /**
   * Queue input comes as a ByteBuffer of float or 16-bit samples plus two ints, and each call
   * returns an int result.
   */
  public final static native int SpatDecoderQueue_enqueueDataFloat(long jarg1, SpatDecoderQueue jarg1_, ByteBuffer jarg2, int jarg3, int jarg4);
  public final static native int SpatDecoderQueue_enqueueDataInt16(long jarg1, SpatDecoderQueue jarg1_, ByteBuffer jarg2, int jarg3, int jarg4);
  /**
   * Enqueues silence, described by two ints rather than a buffer.
   */
  public final static native int SpatDecoderQueue_enqueueSilence(long jarg1, SpatDecoderQueue jarg1_, int jarg2, int jarg3);
  /**
   * Size and free-space queries each take an int argument and return an int.
   */
  public final static native int SpatDecoderQueue_getQueueSize(long jarg1, SpatDecoderQueue jarg1_, int jarg2);
  public final static native int SpatDecoderQueue_getFreeSpaceInQueue(long jarg1, SpatDecoderQueue jarg1_, int jarg2);
  /**
   * Sets and reads a single end-of-stream flag on the queue.
   */
  public final static native void SpatDecoderQueue_setEndOfStream(long jarg1, SpatDecoderQueue jarg1_, boolean jarg2);
  public final static native boolean SpatDecoderQueue_getEndOfStreamStatus(long jarg1, SpatDecoderQueue jarg1_);
  /**
   * Returned as a BigInteger, whose range is not capped at Long.MAX_VALUE, so a count beyond
   * 2^63−1 still reads as positive.
   */
  public final static native BigInteger SpatDecoderQueue_getNumSamplesDequeuedPerChannel(long jarg1, SpatDecoderQueue jarg1_);
  /**
   * Empties the queue of its queued data.
   */
  public final static native void SpatDecoderQueue_flushQueue(long jarg1, SpatDecoderQueue jarg1_);
  /**
   * Registers a listener for this queue's events, passed as address plus proxy.
   */
  public final static native void SpatDecoderQueue_setEventListenerInternal(long jarg1, SpatDecoderQueue jarg1_, long jarg2, EventListener jarg2_);
  public final static native long SpatDecoderQueue_SWIGUpcast(long jarg1);
  /**
   * The offset and length fields are both longs, and the two-long constructor fills a descriptor
   * in one call.
   */
  public final static native long AssetDescriptor_offsetInBytes_get(long jarg1, AssetDescriptor jarg1_);
  public final static native void AssetDescriptor_offsetInBytes_set(long jarg1, AssetDescriptor jarg1_, long jarg2);
  public final static native long AssetDescriptor_lengthInBytes_get(long jarg1, AssetDescriptor jarg1_);
  public final static native void AssetDescriptor_lengthInBytes_set(long jarg1, AssetDescriptor jarg1_, long jarg2);
  public final static native long new_AssetDescriptor__SWIG_0();
  public final static native long new_AssetDescriptor__SWIG_1(long jarg1, long jarg2);
  public final static native void delete_AssetDescriptor(long jarg1);
  /**
   * Resampler getters: channel count, input and output sample rates, and quality level.
   */
  public final static native int AudioResampler_getNumChannels(long jarg1, AudioResampler jarg1_);
  public final static native float AudioResampler_getInputSampleRate(long jarg1, AudioResampler jarg1_);
  public final static native float AudioResampler_getOutputSampleRate(long jarg1, AudioResampler jarg1_);
  public final static native int AudioResampler_getQuality(long jarg1, AudioResampler jarg1_);
  /**
   * Reads from the first ByteBuffer and writes to the second, with a long passed after each
   * buffer, and returns a long.
   */
  public final static native long AudioResampler_process(long jarg1, AudioResampler jarg1_, ByteBuffer jarg2, long jarg3, ByteBuffer jarg4, long jarg5, boolean jarg6);
  /**
   * Resets the resampler's native state.
   */
  public final static native void AudioResampler_reset(long jarg1, AudioResampler jarg1_);
  /**
   * Static factory with no receiver. The returned address is later freed with
   * delete_AudioResampler.
   */
  public final static native long AudioResampler_create(long jarg1, float jarg2, float jarg3, int jarg4);
  public final static native void delete_AudioResampler(long jarg1);
  /**
   * Free function that maps an int enum value to a channel count, needing no object.
   */
  public final static native int getNumChannelsForMap(int jarg1);

  static {
    // Runs once, the first time the class is initialised, so both libraries are loaded before any
    // native method here can be called. Audio360 is loaded before Audio360-JNI, so whatever the
    // binding library needs from it is present when the binding's symbols are resolved. A missing
    // library makes System.loadLibrary throw and leaves the class unusable.
    System.loadLibrary("Audio360");
    System.loadLibrary("Audio360-JNI");
    // Module setup runs only after both libraries are loaded, because it is itself a native
    // method.
    swig_module_init();
  }
  
  /**
   * Private, so module setup runs only from the static initializer and once per class load.
   */
  private final static native void swig_module_init();
}
