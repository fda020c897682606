package com.chad.library.adapter.base.m

/**
 * Declares no members; implementing it adds no methods.
 */
interface e {
}
