/*
 * Adds nothing to UpdaterIntentServiceBase; all update behaviour comes from it.
 */
package com.calbevia.antivirus.core;

import com.mivelor.av.UpdaterIntentServiceBase;

public class MivelorUpdateService extends UpdaterIntentServiceBase {
}
