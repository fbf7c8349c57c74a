/*
 * Stand-in for the app's native library BaseUrl. com.calvolix.MyURL loads it, but nothing
 * calls its native method, so it exports no JNI function.
 */
#include <jni.h>
