/*
 * Stand-in for the service-management host's API (psdi.*): a set of business objects kept in
 * memory; new records are of the set's record class.
 */
package psdi.mbo;

import java.util.ArrayList;
import java.util.List;

public class MboSet implements MboSetRemote {

	private final Class<? extends Mbo> mboClass;
	private final List<Mbo> mbos = new ArrayList<Mbo>();

	public MboSet(Class<? extends Mbo> mboClass) {
		this.mboClass = mboClass;
	}

	public synchronized MboRemote getMbo(int index) {
		return index >= 0 && index < mbos.size() ? mbos.get(index) : null;
	}

	public synchronized MboRemote add() {
		Mbo mbo;
		try {
			mbo = mboClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		mbo.owner = this;
		mbos.add(mbo);
		return mbo;
	}

	public synchronized int count() {
		return mbos.size();
	}
}
