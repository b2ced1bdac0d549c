// Stand-in for the Pangle SDK's JProtect marker annotation (its build tools' obfuscation hint).
package com.bytedance;

public @interface JProtect {
}
