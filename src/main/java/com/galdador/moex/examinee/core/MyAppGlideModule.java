package com.galdador.moex.examinee.core;

import imaging.BaseGlideModule;

/**
 * Adds no members; all behaviour comes from BaseGlideModule.
 */
public final class MyAppGlideModule extends BaseGlideModule {
}
