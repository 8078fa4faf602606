/*
 * Tests the reflection helpers: delegate chains walked from either end, an invoker that tries
 * method names across several targets, keyed and per-thread singletons, construction and calls by
 * name, context merging and cloning, and method lookup by name and parameter count. It also covers
 * handing a background result to an action and reading form values from views. Node, Named and
 * TwoWays are the fixtures these calls reflect on.
 */
package com.galsavel.alpaca.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavel.alpaca.IAlpaca;
import com.galsavel.alpaca.IDelegateAble;
import com.galsavel.alpaca.Loopback;
import com.galsavel.alpaca.lang.invoker.ISimpleInvoker;
import com.galsavel.alpaca.lang.invoker.ISimpleInvokerInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nutz.lang.util.SimpleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReflectionTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		IAlpaca.init(app, 1);
	}

	/**
	 * A delegate-chain link without a who method, so calls on a plain Node have to move along the
	 * chain; delegate returns this so links can be set inside one expression.
	 */
	public static class Node implements IDelegateAble {
		protected final String name;
		private Object delegate;

		public Node(String name) {
			this.name = name;
		}

		public IDelegateAble delegate(Object delegate) {
			this.delegate = delegate;
			return this;
		}

		public Object getDelegate() {
			return delegate;
		}
	}

	/**
	 * who joins the prefix and name; boom always throws, so tests can check that a failing call is
	 * passed over rather than returned.
	 */
	public static class Named extends Node {
		public Named(String name) {
			super(name);
		}

		public String who(String prefix) {
			return prefix + name;
		}

		public String boom(String prefix) {
			throw new IllegalStateException(prefix);
		}
	}

	/**
	 * The two-string constructor always throws, so a no-argument NEW succeeds only by choosing the
	 * StringBuilder constructor, which sets how to "built".
	 */
	public static class TwoWays {
		public String how;

		public TwoWays(String a, String b) {
			throw new IllegalStateException(a + b);
		}

		public TwoWays(StringBuilder built) {
			how = "built";
		}
	}

	@Test
	public void delegatesRunTheChainFromTopOrFromBottom() {
		Node top = new Node("a");
		// The chain is a, then b, then c; a has no who method.
		top.delegate(new Named("b").delegate(new Named("c")));
		// From the top, the first link that answers is b, giving "-b"; from the bottom it is c,
		// giving "-c". A null start returns null.
		assertEquals("-b", IDelegates.effervesceInvoke(top, ILang.invokerInfo(String.class).methods("who").params("-")));
		assertEquals("-c", IDelegates.reverseEffervesceInvoke(top, ILang.invokerInfo(String.class).methods("who").params("-")));
		assertNull(IDelegates.effervesceInvoke(null, ILang.invokerInfo(String.class)));
	}

	@Test
	public void invokerTriesNamesInOrderAndSkipsFailingCalls() {
		ISimpleInvoker invoker = new ISimpleInvoker();
		ISimpleInvokerInfo<String> info = new ISimpleInvokerInfo<String>().targets(new Node("a"), new Named("b"));
		// The names are tried in order: missing does not exist, boom throws, and who on the Named
		// target returns "+b".
		assertEquals("+b", invoker.invoke(info.methods("missing", "boom", "who").params("+")));
		// With no targets set, the invoker has nothing to call and returns null.
		assertNull(invoker.invoke(new ISimpleInvokerInfo<String>().methods("who")));
	}

	@Test
	public void langSingletonsConstructionAndReflectiveCalls() throws Exception {
		// Keyed singletons: one instance per key, kept apart from the unkeyed one.
		assertSame(ILang.S("own.key", StringBuilder.class), ILang.S("own.key", StringBuilder.class));
		assertNotSame(ILang.S("own.key", StringBuilder.class), ILang.S(StringBuilder.class));
		Object[] other = new Object[1];
		// ST gives each thread its own instance, so the one made on the other thread differs from
		// this thread's, which stays the same across calls.
		Thread thread = new Thread(() -> other[0] = ILang.ST(StringBuilder.class));
		thread.start();
		thread.join(5000);
		assertNotSame(other[0], ILang.ST(StringBuilder.class));
		assertSame(ILang.ST(StringBuilder.class), ILang.ST(StringBuilder.class));

		assertEquals("st", ILang.ST(Named.class, "st").who(""));
		assertEquals("ab", ILang.NEW(StringBuilder.class, "ab").toString());
		assertEquals("", ILang.NEW(Named.class).who(""));
		assertEquals("built", ILang.NEW(TwoWays.class).how);
		assertEquals("bc", ILang.invoke("abc", "substring", 1));
		assertEquals("abcd", ILang.invokeAs("abc", CharSequence.class, "concat", "d"));
		// Runnable has no concat method, so the call returns null instead of throwing.
		assertNull(ILang.invokeAs("abc", Runnable.class, "concat", "d"));
		// With no method name, the call through Comparable yields 1, the result of comparing 2
		// with 1.
		assertEquals(1, ILang.invokeAs(2, Comparable.class, 1));

		SimpleContext to = new SimpleContext();
		to.set("a", 1).set("b", 2);
		SimpleContext from = new SimpleContext();
		from.set("b", 3).set("c", 4);
		// Keys from the second context win on clashes, so b becomes 3 while a and c are carried
		// over.
		assertEquals("{a=1, b=3, c=4}", ILang.getMergeContext(to, from).getInnerMap().toString());
		ILang.mergeContext(to, from);
		assertEquals(4, to.get("c"));
		AlpacaContext original = new AlpacaContext();
		original.set("a", 1);
		// Changing the clone leaves the original's value untouched.
		original.clone().set("a", 2);
		assertEquals(1, original.get("a"));

		// find picks who by name and a parameter count of 1; boom is not found that way and throws
		// anyway, so that call returns null.
		IReflects reflects = IReflects.analyse(new Named("x")).find("who", 1);
		assertEquals(">x", reflects.invoke("who", ">"));
		assertNull(reflects.invoke("boom", ">"));
	}

	@Test
	public void asyncTaskHandsBackgroundResultToAction() {
		String[] got = new String[1];
		// execute hands "x" to the background function, and its result goes to the action, which
		// is why the test polls until got is filled.
		new IAsyncTask<String>(value -> got[0] = value, objs -> "did " + objs[0]).execute("x");
		Loopback.await(() -> got[0] != null);
		assertEquals("did x", got[0]);
	}

	@Test
	public void formsKeepBlankValuesOutAndToastEmptyText() {
		LinearLayout layout = new LinearLayout(app);
		EditText name = new EditText(app);
		name.setId(1);
		name.setText("alpaca");
		TextView blank = new TextView(app);
		blank.setId(2);
		blank.setText(" ");
		blank.setTag("tagged");
		layout.addView(name);
		layout.addView(blank);
		// Field 1 is read by id, field 2 as a value with a message when blank, and field 2's tag
		// under "tag".
		IForms forms = IForms.NEW(layout).wrap("name", 1).wrap("blank", 2, "fill it in").wrapTag("tag", 2);
		// The blank text " " stays out of the form and makes the message appear as a toast.
		assertEquals("{name=alpaca, tag=tagged}", forms.form().toString());
		assertEquals("fill it in", ShadowToast.getTextOfLatestToast());
	}
}
