/* Stand-in for the Cocos2d-x engine library libcocos2dcpp.so that the activities load in their
 * static blocks. It is empty: the engine is not rebuilt, only the library load must succeed. The
 * Java stand-ins in stubs/android/org/cocos2dx/lib do the little the app needs of the engine. */
