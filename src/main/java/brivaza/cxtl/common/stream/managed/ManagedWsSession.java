/*
 * Adds connection upkeep on top of a plain websocket session: pings with missed-pong detection, a
 * stale-data watchdog, scheduled restarts, login on open, and replay of remembered subscriptions.
 * Periodic jobs are registered by key with the shared PeriodicTimer and run on its thread, so the
 * sleeps inside a reconnect block other jobs. Every recovery path funnels into restartConnection,
 * which closes and reopens the underlying session and is throttled by a backoff time and a reentry
 * flag. processOpened then resets the counters, logs in and resends the recovery list.
 */
package brivaza.cxtl.common.stream.managed;

import brivaza.cxtl.common.DateFormatUtils;
import brivaza.cxtl.common.codec.Codec;
import brivaza.cxtl.common.stream.pojo.PojoWsSession;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.Disposable;

public class ManagedWsSession<SEND extends OutboundMessage, RECEIVE extends InboundMessage> extends PojoWsSession<SEND, RECEIVE> {
	private static final Logger LOGGER = LoggerFactory.getLogger(ManagedWsSession.class);
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Incremented on every ping tick and reset by each PONG or open. Once it is above 2, the next
	 * tick reconnects.
	 */
	private final AtomicInteger pingsSinceLastPong = new AtomicInteger(0);
	private final AtomicInteger failedReconnects = new AtomicInteger(0);
	private final AtomicBoolean isReconnecting = new AtomicBoolean(false);
	private final AtomicBoolean isOpen = new AtomicBoolean(true);
	private Runnable ping;
	private Supplier<SEND> createPong;
	private Runnable onConnectionOpened;
	/**
	 * Holds every recoverable message sent so far, replayed in send order on each open. It is
	 * cleared only by close.
	 */
	private final List<SEND> recoveryMessages = new CopyOnWriteArrayList<>();
	private long nextReconnectMs = 0;
	private final String id;
	private long pingWindow;
	private boolean expectPingResponse;
	/**
	 * Stays at -1 until a stale check is enabled. Messages are counted only while this value is
	 * positive.
	 */
	private long staleWindow = -1;
	private long nextPing = 0;
	private volatile long lastReceived = 0;
	private boolean printStaleChecks = false;
	private long messageCount = 0;
	private final Map<String, Disposable> timerDisposables = new ConcurrentHashMap<>();

	public ManagedWsSession(String id, Codec<Object> codec, Class<RECEIVE> inboundType) {
		super(codec, inboundType);
		this.id = id;
	}

	public void enableRestartFeedAfter(long restartFeedAfter) {
		// A period of zero or less only cancels any existing restart timer.
		setTimer("restartFeedAfter", restartFeedAfter, this::restartFeed);
	}

	public void enableStaleFeedCheck(long staleFeedWindow) {
		enableStaleFeedCheck(staleFeedWindow, false);
	}

	public void enableStaleFeedCheck(long staleFeedWindow, boolean startImmediately) {
		if (startImmediately) {
			LOGGER.info("{} Starting stale feed check immediately", id);
			// Seeding lastReceived arms the check at once, so a feed that never delivers data is
			// still restarted. Otherwise the checks do nothing until the first DATA message
			// arrives.
			lastReceived = System.currentTimeMillis();
			printStaleChecks = true;
		}
		this.staleWindow = staleFeedWindow;
		setTimer("staleWindow", staleWindow, this::checkForStaleFeed);
	}

	public void enablePing(long pingWindow, Runnable ping, boolean expectPingResponse) {
		this.pingWindow = pingWindow;
		this.ping = ping;
		this.expectPingResponse = expectPingResponse;
		setTimer("pingWindow", pingWindow, this::ping);
	}

	public void enablePing(final long pingWindow, final Supplier<SEND> createPing) {
		// Pings set up this way always expect a PONG, so missed responses lead to a reconnect.
		enablePing(pingWindow, () -> {
			final SEND ping = createPing.get();
			if (underlyingSession.isOpen()) {
				send(ping);
			} else {
				LOGGER.debug("{} Skipping ping, the underlying session is not open", id);
			}
		}, true);
	}

	@Override
	public void dispose() {
		close();
		timerDisposables.values().forEach(Disposable::dispose);
		timerDisposables.clear();
		super.dispose();
	}

	public void enablePong(Supplier<SEND> createPong) {
		this.createPong = createPong;
	}

	public void enableLogin(Supplier<SEND> createLogin) {
		onConnectionOpened(() -> {
			LOGGER.debug("{} Logging in", id);
			doSendDirectly(createLogin.get());
		});
	}

	public void onConnectionOpened(Runnable onConnectionOpened) {
		this.onConnectionOpened = onConnectionOpened;
	}

	@Override
	protected void processToSend(SEND toSend) {
		// Only LOGON, SUBSCRIPTION and UNSUBSCRIBE are recoverable, so pings and snapshot requests
		// are never replayed.
		if (toSend.getMessageType().isRecoverable()) {
			recoveryMessages.add(toSend);
		}
	}

	@Override
	protected boolean processReceived(RECEIVE received) {
		final InboundMessage.MessageType messageType = received.getMessageType();
		if (messageType== InboundMessage.MessageType.PONG) {
			pingsSinceLastPong.set(0);
			LOGGER.debug("Received pong {}, ping count is now {}", received, pingsSinceLastPong);
		} else if (messageType == InboundMessage.MessageType.PING) {
			if (createPong == null) {
				LOGGER.error("Received ping {}, but no pong supplier provided.", received);
			} else {
				sendDirectly(createPong.get());
			}
			// PING is answered directly and returns false, as FORCE_RECONNECT and PONG also do;
			// only DATA returns true.
			return false;
		} else if (messageType == InboundMessage.MessageType.FORCE_RECONNECT) {
			LOGGER.error("Received force reconnect message, will restart the feed");
			restartFeed();
			return false;
		}
		final boolean isData = messageType == InboundMessage.MessageType.DATA;
		if (isData) {
			// Only DATA refreshes the stale-feed clock, so acknowledgements and pongs do not count
			// as activity.
			lastReceived = System.currentTimeMillis();
			if (staleWindow > 0) {
				messageCount++;
			}
		}
		return isData;
	}

	@Override
	public void close() {
		// Clearing the list and the open flag stops replay and turns later ping and stale ticks
		// into no-ops. restart() skips both steps, so subscriptions survive it.
		recoveryMessages.clear();
		isOpen.set(false);
		super.close();
		LOGGER.info("{} Closed session session={}, isOpen={}", id, underlyingSession, isOpen.get());
	}

	public void restart() {
		super.close();
	}

	private void checkForStaleFeed() {
		if (isOpen.get()) {
			long now = System.currentTimeMillis();
			long lastAcceptableMs = lastReceived + staleWindow;
			if (printStaleChecks) {
				LOGGER.info(" {} Checking for stale feed, {} messages since the last check, now={} vs last= {}, lastAcceptable={}", id, messageCount, DateFormatUtils.toTime(now), DateFormatUtils.toTime(lastReceived), DateFormatUtils.toTime(lastAcceptableMs));
				messageCount = 0;
			}
			// Example: a staleWindow of 30000 with last data at 10:00:00 gives lastAcceptable
			// 10:00:30, so a check at 10:00:31 restarts. A lastReceived of 0 means no data has
			// arrived yet, and it never triggers a restart.
			if (lastReceived > 0 && lastAcceptableMs < now) {
				LOGGER.error(" {} STALE FEED!!!  Will restart the feed: now={} vs last= {}", id, DateFormatUtils.toTime(now), DateFormatUtils.toTime(lastReceived));
				restartFeed();
			}
		}
	}

	private void restartFeed() {
		try {
			LOGGER.info("{} Restarting feed", id);
			restartConnection();
		} catch (Exception e) {
			LOGGER.error("Error restarting feed {}, will try once more", id, e);
			// This second attempt may be refused by the backoff or the reentry flag.
			restartConnection();
		}
	}

	private void ping() {
		if (underlyingSession != null && isOpen.get()) {
			if (expectPingResponse) {
				// Trace with no pongs: the count is 0, 1 and 2 at the first three ticks, with
				// warnings at 1 and 2. The fourth tick sees 3 and reconnects.
				if (!underlyingSession.isOpen() || pingsSinceLastPong.get() > 2) {
					restartConnection();
				} else if (pingsSinceLastPong.get() > 0) {
					LOGGER.warn("{} missed {} pings.", id, pingsSinceLastPong.get());
				}
				// Counted even when the send below is skipped because it is too early.
				pingsSinceLastPong.incrementAndGet();
			}
			long now = System.currentTimeMillis();
			if (now < nextPing) {
				LOGGER.debug("{} Skipping ping, not time to ping yet", id);
			} else {
				try {
					ping.run();
				} catch (Exception e) {
					LOGGER.error("Error sending ping, will try to reconnect.", e);
					restartConnection();
				}
				// Set even if the ping threw, so sends stay at least pingWindow apart.
				nextPing = now + pingWindow;
			}
		} else {
			LOGGER.debug("{} Skipping ping, the underlying session is not initiated yet or the session is closed, session={}, isOpen={}",
					id, underlyingSession, isOpen.get());
		}
	}

	@Override
	@SneakyThrows
	public void processOpened() {
		LOGGER.info("{} Session is open", id);
		failedReconnects.set(0);
		pingsSinceLastPong.set(0);
		nextReconnectMs = 0;
		isOpen.set(true);
		// The login is sent before the listener is told and before subscriptions are replayed. A
		// fixed one-second pause, on the thread that reported the open, allows for the login
		// reply.
		if (onConnectionOpened != null) {
			onConnectionOpened.run();
			LOGGER.info("{} Waiting for login process for 1s", id);
			Thread.sleep(1000);
		}
		underlyingListener.processOpened();
		recoverSubscriptions();
	}

	private void recoverSubscriptions() {
		for (SEND s : recoveryMessages) {
			LOGGER.info("Recovering subscription {}", s);
			doSendDirectly(s);
		}
	}

	private void doSendDirectly(SEND s) {
		sendDirectly(s);
	}

	@Override
	public void processError(Throwable t) {
		super.processError(t);
		if (isOpen.get()) {
			restartConnection();
		}
	}

	private void restartConnection() {
		long now = System.currentTimeMillis();
		// getAndSet lets only one caller reconnect at a time. Calls that arrive before
		// nextReconnectMs or during a reconnect are dropped, not queued.
		if (now >= nextReconnectMs && !isReconnecting.getAndSet(true)) {
			try {
				LOGGER.info("{} Reconnecting!", id);
				try {
					LOGGER.info("{} Closing", id);
					underlyingSession.close();
					Thread.sleep(1000);
				} catch (Exception e) {
					LOGGER.error("{}: Error closing the session, will ignore and continue", id, e);
				}
				try {
					LOGGER.info("{} Connecting", id);
					underlyingSession.connect();
					Thread.sleep(1000);
				} catch (Exception e) {
					final int failed = failedReconnects.incrementAndGet();
					now = System.currentTimeMillis();
					// back off a further 5s for every 3 failed attempts
					long ratio = failedReconnects.get() / 3;
					nextReconnectMs = now + (ratio * 5_000);
					LOGGER.error("{}: Failed to reconnect {} times, will try again at {}",
							id,
							failed,
							format.format(nextReconnectMs),
							e);
				}
			} finally {
				isReconnecting.set(false);
			}
		} else {
			LOGGER.info("{} Not ready to reconnect", id);
		}
	}

	public void setTimer(String key, long period, Runnable runnable) {
		// Registering the same key again replaces its old timer, so each key has at most one job.
		final Disposable d = timerDisposables.remove(key);
		if (d != null) {
			d.dispose();
		}
		if (period > 0) {
			timerDisposables.put(key, PeriodicTimer.INSTANCE.register(period, runnable));
		}
	}
}
