/*
 * Defines two constants that distinguish a successful outcome from a failed one.
 */
package com.yq.tent.tentble.view

enum class AnimationType {
    SUCCESSFUL,
    FAILED
}
