/*
 * Abstract subtype of BaseFragment that declares no members of its own.
 */
package com.valmefen.jobexpress.page;

public abstract class BaseDetailFragment extends BaseFragment {
}
