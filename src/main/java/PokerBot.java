/*
 * Drives the computer-controlled seats at a poker table. act() is polled: in three phases it deals
 * board cards, and on a bot's turn it starts a worker thread that picks an action code and applies
 * it through the BackEnd table. Each pick method gets an equity percentage from estimateEquity,
 * which uses one of three sources: the two lookup tables loaded by the constructor, a hand-key
 * classifier, or a full enumeration of opponent cards scored by evaluateHand. State is shared
 * through BackEnd's static fields and the volatile counters below, which a background simulation
 * thread updates while the deciding thread waits. BackEnd.animating acts as a busy flag that keeps
 * act() from starting a second worker.
 */
import java.io.DataInputStream;

public class PokerBot {
	/**
	 * Every action is applied through this instance, both by act() and by its worker threads,
	 * while most of the game state is read from BackEnd statics.
	 */
	public BackEnd table;
	/**
	 * Counters for the current estimate. estimateEquity zeroes both. The enumeration, inline or in
	 * the simulation thread, adds one trial per opponent holding tried and one win when the bot's
	 * score is at least as high, so ties count as wins.
	 */
	public static volatile int trials, wins;
	/**
	 * Wait in milliseconds for the background simulation, indexed by BackEnd.difficulty. Index 2
	 * waits 0 ms, so that estimate uses whatever the thread has counted before simulating is
	 * cleared.
	 */
	private static int[] delays={5000, 10000, 0};
	/**
	 * Set by startSimulation and cleared by estimateEquity after its wait. The simulation loops
	 * test it after every river card so they can stop early.
	 */
	public static volatile boolean simulating;

	/**
	 * Flat tables of recordSize ints per entry, stored column by column. The first entryCount ints
	 * are lookup keys, and the value for n opponents sits at key index + entryCount*n.
	 */
	private static int[] preflopTable, handTable;
	/**
	 * Columns per entry: the key column plus one value column for each opponent count that
	 * estimateEquity can produce after capping seats at 5 and subtracting one.
	 */
	private static short recordSize=5;

	/**
	 * The tables are static, so each new bot reloads the arrays shared by all instances.
	 */
	public PokerBot(BackEnd table) {
		this.table=table;
		loadTables();
	}

	/**
	 * Reads big-endian ints in a fixed order: a count, then count*recordSize ints for the preflop
	 * table, then a second count and block for the hand table. The file must follow the same
	 * order. A read error is only printed, and an array allocated before it stays partly filled
	 * with zeros. The stream is closed in finally on both paths.
	 */
	private void loadTables() {
		DataInputStream dis=AssetLoader.openBin();
		try {
			int entryCount;
			entryCount=dis.readInt();
			preflopTable=new int[entryCount*recordSize];
			for (int i=0; i<preflopTable.length; i++)
				preflopTable[i]=dis.readInt();
			entryCount=dis.readInt();
			handTable=new int[entryCount*recordSize];
			for (int i=0; i<handTable.length; i++)
				handTable[i]=dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Does nothing while BackEnd.animating or roundFinished is set. Phases 11, 12 and 13 call
	 * dealFlop, dealTurn and dealRiver in place. Every other phase branches on the current seat's
	 * seatRole, and currentIndex -1 maps to role 3, which no case handles.
	 */
	public void act() {
		if (!BackEnd.animating&&!BackEnd.roundFinished) {
			switch (BackEnd.gamePhase) {
			case 11:
				// animating is held around the deal, the same busy flag the other branches hold
				// while their worker runs.
				BackEnd.animating=true;
				table.dealFlop();
				BackEnd.animating=false;
				return;
			case 12:
				BackEnd.animating=true;
				table.dealTurn();
				BackEnd.animating=false;
				return;
			case 13:
				BackEnd.animating=true;
				table.dealRiver();
				BackEnd.animating=false;
				return;
			default:
				int seatRole;
				switch (BackEnd.currentIndex) {
				case -1:
					seatRole=3;
					break;
				default:
					seatRole=BackEnd.players[BackEnd.currentIndex].seatRole;
				}
				switch (seatRole) {
				// Role 0 is handled only in gameMode 0 at phase 16. A worker either asks the
				// client for this seat's move or, when the seat is no longer a contender, waits
				// 1000 ms, mucks it and passes the turn to the next seat holding cards.
				case 0:
					if (!BackEnd.animating) {
						switch (GameClient.gameMode) {
						case 0:
							switch (BackEnd.gamePhase) {
							case 16:
								// animating is set before start() so the next poll of act() cannot
								// launch a second worker. On the requestMove path the worker
								// leaves it set.
								BackEnd.animating=true;
								new Thread() {
									public void run() {
										BackEnd.animating=true;
										if (table.isStillContender(BackEnd.currentIndex))
											switch (GameClient.pendingRequest) {
											case -1:
												table.client.requestMove(BackEnd.currentIndex);
												break;
											default:
											}
										else {
											BackEnd.waitMonitor(1000);
											table.muckPlayer(BackEnd.currentIndex);
											table.setCurrentPlayer(table.nextPlayerWithCards(BackEnd.currentIndex));
											BackEnd.animating=false;
										}
									}
								}.start();
								return;
							default:
								return;
							}
						default:
						}
					}
					break;
				// Role 1 is the bot. In any phase a worker thread reads the bet state and then
				// applies the action chosen for the current phase.
				case 1:
					if (!BackEnd.animating) {
						switch (BackEnd.gamePhase) {
						default:
							BackEnd.animating=true;
							new Thread(){
								public void run() {
									// Cleared at the start of every worker run. The phase 14
									// enumeration in estimateEquity stops early once this becomes
									// true.
									BackEnd.roundFinished=false;
									BackEnd.animating=true;
									// mustCall is the gap between the highest bet and this seat's
									// bet; for example, highest 400 and bet 100 give 300.
									// maxCallable comes from BackEnd and is the amount passed to
									// raises and all-ins.
									long maxCallable=BackEnd.maxCallableFor(BackEnd.currentIndex);
									long mustCall=BackEnd.highestBet()-BackEnd.players[BackEnd.currentIndex].bet;
									switch (BackEnd.gamePhase) {
									// Every phase branch except 9 alternates on BackEnd.finished.
									// One run acts and sets the flag. The next run schedules
									// GameClient.delayAction(1000, phase) and clears it, so
									// actions and delay steps take turns.
									case 1:
										if (BackEnd.finished) {
											GameClient.delayAction(1000, 1);
											BackEnd.finished=false;
											BackEnd.animating=false;
											return;
										}
										// The first blind posted is half of BackEnd.smallBlind and
										// the phase 2 blind is the full value; for example, 200
										// gives 100 and then 200.
										table.postSmallBlind(BackEnd.smallBlind>>1);
										BackEnd.finished=true;
										BackEnd.animating=false;
										break;
									case 2:
										if (BackEnd.finished) {
											GameClient.delayAction(1000, 2);
											BackEnd.finished=false;
											BackEnd.animating=false;
											return;
										}
										table.postBigBlind(BackEnd.smallBlind);
										BackEnd.finished=true;
										BackEnd.animating=false;
										break;
									case 5:
										if (BackEnd.finished) {
											GameClient.delayAction(1000, 5);
											BackEnd.finished=false;
											BackEnd.animating=false;
											return;
										}
										BackEnd.finished=true;
										// Code 2 calls mustCall when the seat is behind the
										// highest bet and checks otherwise, 3 raises, and 5 or any
										// unknown code, including -1, folds. Only in this phase
										// does code 3 with nothing to match raise maxCallable
										// instead of going all in.
										switch (pickRaiseAction()) {
										case 2:
											if (table.isBehindHighest())
												table.callPlayer(mustCall);
											else
												table.checkPlayer();
											break;
										case 3:
											if (table.isBehindHighest()) {
												// The raise happens only when BackEnd reports
												// actions left and maxCallable differs from
												// mustCall; otherwise the seat calls mustCall.
												if (BackEnd.hasActionsLeft()&&maxCallable!=mustCall)
													table.raisePlayer(maxCallable);
												else
													table.callPlayer(mustCall);
											} else
												table.raisePlayer(maxCallable);
											break;
										case 5:
											table.foldPlayer();
											break;
										default:
											table.foldPlayer();
										}
										BackEnd.animating=false;
										break;
									case 7:
										if (BackEnd.finished) {
											GameClient.delayAction(1000, 7);
											BackEnd.finished=false;
											BackEnd.animating=false;
											return;
										}
										BackEnd.finished=true;
										// In this phase and in 9 and 14, code 4 always checks and
										// 6 moves all in with maxCallable. Code 3 with nothing to
										// match also goes all in.
										switch (pickBetAction()) {
										case 2:
											if (table.isBehindHighest())
												table.callPlayer(mustCall);
											else
												table.checkPlayer();
											break;
										case 3:
											if (table.isBehindHighest()) {
												if (BackEnd.hasActionsLeft()&&maxCallable!=mustCall)
													table.raisePlayer(maxCallable);
												else
													table.callPlayer(mustCall);
											} else
												table.allInPlayer(maxCallable);
											break;
										case 4:
											table.checkPlayer();
											break;
										case 5:
											table.foldPlayer();
											break;
										case 6:
											table.allInPlayer(maxCallable);
											break;
										default:
											table.foldPlayer();
										}
										BackEnd.animating=false;
										break;
									// Phase 9 has no finished toggle, so each worker run decides
									// and acts directly. pickCallAction may block for the whole
									// simulation wait before it returns.
									case 9:
										switch (pickCallAction()) {
										case 2:
											if (table.isBehindHighest())
												table.callPlayer(mustCall);
											else
												table.checkPlayer();
											break;
										case 3:
											if (table.isBehindHighest()) {
												if (BackEnd.hasActionsLeft()&&maxCallable!=mustCall)
													table.raisePlayer(maxCallable);
												else
													table.callPlayer(mustCall);
											} else
												table.allInPlayer(maxCallable);
											break;
										case 4:
											table.checkPlayer();
											break;
										case 5:
											table.foldPlayer();
											break;
										case 6:
											table.allInPlayer(maxCallable);
											break;
										default:
											table.foldPlayer();
										}
										BackEnd.animating=false;
										break;
									case 14:
										if (BackEnd.finished) {
											GameClient.delayAction(1000, 14);
											BackEnd.finished=false;
											BackEnd.animating=false;
											return;
										}
										BackEnd.finished=true;
										switch (pickOpenAction()) {
										case 2:
											if (table.isBehindHighest())
												table.callPlayer(mustCall);
											else
												table.checkPlayer();
											break;
										case 3:
											if (table.isBehindHighest()) {
												if (BackEnd.hasActionsLeft()&&maxCallable!=mustCall)
													table.raisePlayer(maxCallable);
												else
													table.callPlayer(mustCall);
											} else
												table.allInPlayer(maxCallable);
											break;
										case 4:
											table.checkPlayer();
											break;
										case 5:
											table.foldPlayer();
											break;
										case 6:
											table.allInPlayer(maxCallable);
											break;
										default:
											table.foldPlayer();
										}
										BackEnd.animating=false;
										break;
									case 16:
										// Repeats the role-0 flow inside the bot worker, with the
										// finished toggle in front of it.
										BackEnd.animating=true;
										if (BackEnd.finished) {
											GameClient.delayAction(1000, 16);
											BackEnd.finished=false;
											BackEnd.animating=false;
											return;
										}
										BackEnd.finished=true;
										if (table.isStillContender(BackEnd.currentIndex))
											switch (GameClient.pendingRequest) {
											case -1:
												table.client.requestMove(BackEnd.currentIndex);
												break;
											default:
											}
										else {
											BackEnd.waitMonitor(1000);
											table.muckPlayer(BackEnd.currentIndex);
											table.setCurrentPlayer(table.nextPlayerWithCards(BackEnd.currentIndex));
											BackEnd.animating=false;
										}
										break;
									default:
									}
								}
							}.start();
						}
					}
					break;
				default:
				}
				return;
			}
		}
	}

	/**
	 * Picks the code for phase 5 from the preflop-table equity. bb[0] is a fold line and bb[2] a
	 * strength line; both drop by 6 and 7 points per player beyond two and move with noise.
	 * Example with five players and noise 0: bb[0]=43-18=25 and bb[2]=54-21=33. A stack of 1000
	 * against a highest bet of 100 (ratio 10) then adds 15/3=5 and 11/2=5, giving 30 and 38.
	 */
	public int pickRaiseAction() {
		int action=-1;
		int equity;
		// lastResult -1 means no cached equity, so it is computed and stored. Otherwise the cached
		// value is reused after waiting (randomInt(4)+1)*1000 ms. The same caching and wait appear
		// in all four pick methods.
		switch (BackEnd.players[BackEnd.currentIndex].lastResult) {
		case -1:
			equity=estimateEquity();
			BackEnd.players[BackEnd.currentIndex].lastResult=equity;
			break;
		default:
			BackEnd.waitMonitor((MiscUtils.randomInt(4)+1)*1000);
			equity=BackEnd.players[BackEnd.currentIndex].lastResult;
		}
		long highest=BackEnd.highestBet(), chips=BackEnd.players[BackEnd.currentIndex].stack;
		// randomDelay acts as the bluff roll and timedOut as the bluff flag. This class only ever
		// sets timedOut to true, and the later pick methods read it as bluffing.
		int actionCount=BackEnd.players[BackEnd.currentIndex].randomDelay;
		boolean bluffing=BackEnd.players[BackEnd.currentIndex].timedOut;
		long bigBlindUnit=BackEnd.smallBlind>>1;
		int playerCount=BackEnd.tableSize>5?5:BackEnd.tableSize;
		int noise=gaussianNoise();
		int[] bb=new int[3];
		bb[0]=43+noise-6*(playerCount-2);
		bb[2]=54+noise-7*(playerCount-2);
		// The bet is capped at the stack and raised to 1 when zero, so chips/realHighest never
		// divides by zero and a short stack gives ratio 1. At ratio 25 or more the fold line moves
		// by (25-ratio)/10, which is zero or negative; ratio 45, for example, lowers it by 2.
		// Below 25 it rises by up to 8, since ratio 1 adds 24/3.
		long realHighest=highest;
		if (realHighest>chips)
			realHighest=chips;
		if (realHighest==0)
			realHighest=1;

		// thresholds shift with the stack measured in current bets
		if (chips/realHighest>=25)
			bb[0]+=(25-chips/realHighest)/10;
		else
			bb[0]+=(25-chips/realHighest)/3;
		// The strength line rises only when the stack is under 11 bets, by (21-ratio)/2; ratio 3,
		// for example, adds 9.
		if (chips/realHighest<11)
			bb[2]+=(21-chips/realHighest)/2;

		// With a strong hand it raises (3). Facing 12 or more bigBlindUnit, it raises only with 8
		// points over bb[2] or when the bet takes at least four fifths of the stack, and calls (2)
		// otherwise.
		if (equity>=bb[2]) {
			if (highest>=bigBlindUnit*12) {
				if (equity>=bb[2]+8)
					action=3;
				else if (chips-highest<=chips/5)
					action=3;
				else
					action=2;
			} else
				action=3;
			// A roll can then turn the raise into a call. Higher equity widens the band of rolls
			// that do so; at 12 points over bb[2], any roll above 60 calls.
			int rand=MiscUtils.randomInt(99)+1;
			if (rand>90)
				action=2;
			if (rand>80&&equity>=bb[2]+4)
				action=2;
			if (rand>70&&equity>=bb[2]+8)
				action=2;
			if (rand>60&&equity>=bb[2]+12)
				action=2;
		} else {
			// Below bb[0] it folds unless at least half the highest bet is already in and equity
			// is within 8 of bb[0]. A seat whose actionMark is 3 and already matches the highest
			// bet takes code 2 instead of folding. Middling hands call, or raise when the bet
			// takes at least four fifths of the stack.
			int lastAction=BackEnd.players[BackEnd.currentIndex].actionMark;
			long contributed=BackEnd.players[BackEnd.currentIndex].bet;
			if (equity<bb[0]&&(contributed<highest/2||equity<bb[0]-8)) {
				if (lastAction==3&&contributed==highest)
					action=2;
				else
					action=5;
			} else {
				if (lastAction==3&&contributed==highest)
					action=2;
				else if (chips-highest<=chips/5)
					action=3;
				else
					action=2;
			}
		}

		// A seat already bluffing always enters this block. Otherwise it needs a randomDelay below
		// 100/((tableSize-2)*6+3), equity under bb[2] and a highest bet of exactly 2*bigBlindUnit.
		// With five seats that bound is 100/21=4.
		if ((actionCount<100/(((BackEnd.tableSize-2)*6+3)))&&(equity<bb[2])&&(highest==2*bigBlindUnit)&&!bluffing||bluffing) {
			BackEnd.players[BackEnd.currentIndex].timedOut=true;
			int actionCode=1;
			// The bluff raises, except when facing 4 or more units, where it raises only if the
			// bet takes at least five sixths of the stack. It gives up (5) against 12 or more
			// units below bb[0], or 20 or more units below bb[2].
			if (highest>=bigBlindUnit*4) {
				if (chips-highest<=chips/6)
					action=3;
				else
					action=2;
			} else
				action=3;
			if ((highest>=bigBlindUnit*12)&&equity<bb[0]||(highest>=bigBlindUnit*20)&&equity<bb[2])
				action=5;
		}

		return action;
	}

	/**
	 * Picks the code for phase 7 from the hand-table equity, with fold, bet and strength lines
	 * ab[0], ab[1] and ab[2] that drop as player count rises. Facing a bet it follows
	 * pickRaiseAction with different stack divisors. With highest 0 it goes all in (6) at ab[1] or
	 * above, subject to random checks, and otherwise checks (4).
	 */
	public int pickBetAction() {
		int action=-1;
		// Both rolls are drawn before any cached-equity wait. rand2 is used only for the raiser's
		// all-in chance.
		int rand1=MiscUtils.randomInt(99)+1, rand2=MiscUtils.randomInt(99)+1;
		int equity;
		switch (BackEnd.players[BackEnd.currentIndex].lastResult) {
		case -1:
			equity=estimateEquity();
			BackEnd.players[BackEnd.currentIndex].lastResult=equity;
			break;
		default:
			BackEnd.waitMonitor((MiscUtils.randomInt(4)+1)*1000);
			equity=BackEnd.players[BackEnd.currentIndex].lastResult;
		}
		long highest=BackEnd.highestBet();
		long chips=BackEnd.players[BackEnd.currentIndex].stack;
		long bigBlindUnit=BackEnd.smallBlind>>1;
		long contributed=BackEnd.players[BackEnd.currentIndex].bet;
		boolean bluffing=BackEnd.players[BackEnd.currentIndex].timedOut;
		int playerCount=BackEnd.tableSize>5?5:BackEnd.tableSize;
		int noise=gaussianNoise();
		int[] ab=new int[3];
		ab[0]=53+noise-6*(playerCount-2);
		ab[1]=56+noise-6*(playerCount-2);
		ab[2]=69+noise-7*(playerCount-2);

		long realHighest=highest;
		if (realHighest>chips)
			realHighest=chips;
		if (realHighest==0)
			realHighest=1;
		// Stack shifts apply only when there is a bet to face.
		if (highest>0) {
			if (chips/realHighest>=25)
				ab[0]+=(25-chips/realHighest)/20;
			else
				ab[0]+=(25-chips/realHighest)/2;
			if (chips/realHighest<11)
				ab[2]+=(21-chips/realHighest)/2;

			if (equity>=ab[2]) {
				if (highest>=bigBlindUnit*12) {
					if (equity>=ab[2]+15)
						action=3;
					else if (chips-highest<=chips*1/5)
						action=3;
					else
						action=2;
				} else
					action=3;
				if (rand1>90)
					action=2;
				if (rand1>80&&equity>=ab[2]+4)
					action=2;
				if (rand1>70&&equity>=ab[2]+8)
					action=2;
				if (rand1>60&&equity>=ab[2]+12)
					action=2;
			} else {
				// A hand that is not strong folds under ab[0] unless half the bet is already in
				// and equity is within 5 of ab[0]. It raises when the bet exceeds three quarters
				// of the stack (800 against 1000 chips, for example) and calls otherwise.
				if (equity<ab[0]&&(contributed<highest/2||equity<ab[0]-5))
					action=5;
				else if (highest>chips*3/4)
					action=3;

				else
					action=2;
			}
		} else {
			// Strong with nothing to face: all in, unless rolls above 80, 70, 60 or 50 turn it
			// into a check at 0, 4, 8 or 12 points over ab[1].
			if (equity>=ab[1]) {
				action=6;
				if (rand1>80)
					action=4;
				if (rand1>70&&equity>=ab[1]+4)
					action=4;
				if (rand1>60&&equity>=ab[1]+8)
					action=4;
				if (rand1>50&&equity>=ab[1]+12)
					action=4;
			} else {
				action=4;
				// The seat recorded as raiserIndex still goes all in on a rand2 of 16 or below.
				if (BackEnd.raiserIndex==BackEnd.currentIndex&&(rand2<=16))
					action=6;
			}
		}

		// The bluff override comes last. Facing a bet it calls from 4 units up, raises below that
		// and folds from 10 units up. With nothing to face it goes all in whenever equity is under
		// ab[1]. Nothing here starts a bluff; it only follows timedOut.
		if (highest>0) {
			if (bluffing&&equity<ab[2]) {
				if (highest>=bigBlindUnit*4)
					action=2;
				else
					action=3;
				if (highest>=bigBlindUnit*10)
					action=5;
			}
		} else {
			if (bluffing&&equity<ab[1])
				action=6;
		}

		return action;
	}

	/**
	 * Picks the code for phase 9, whose equity comes from the timed simulation, so the first call
	 * can block for the difficulty delay. The thresholds start at 53, 56 and 69 plus noise
	 * whatever the player count; otherwise the flow matches pickBetAction.
	 */
	public int pickCallAction() {
		int action=-1;
		boolean bluffing=BackEnd.players[BackEnd.currentIndex].timedOut;
		long highest=BackEnd.highestBet();
		long chips=BackEnd.players[BackEnd.currentIndex].stack;
		long bigBlindUnit=BackEnd.smallBlind>>1;
		int[] ab=new int[3];
		int rand=MiscUtils.randomInt(99)+1;
		int equity;
		switch (BackEnd.players[BackEnd.currentIndex].lastResult) {
		case -1:
			equity=estimateEquity();
			BackEnd.players[BackEnd.currentIndex].lastResult=equity;
			break;
		default:
			BackEnd.waitMonitor((MiscUtils.randomInt(4)+1)*1000);
			equity=BackEnd.players[BackEnd.currentIndex].lastResult;
		}
		int noise=gaussianNoise();
		ab[0]=53+noise;
		ab[1]=56+noise;
		ab[2]=69+noise;

		long realHighest=highest;
		if (realHighest>chips)
			realHighest=chips;
		if (realHighest==0)
			realHighest=1;

		if (highest>0) {
			if (chips/realHighest>=25)
				ab[0]+=(25-chips/realHighest)/10;
			else
				ab[0]+=(25-chips/realHighest)/2;
			if (chips/realHighest<11)
				ab[2]+=(21-chips/realHighest)/2;
			if (equity>=ab[2]) {
				if (highest>=bigBlindUnit*12) {
					if (equity>=ab[2]+15)
						action=3;
					else if (chips-highest<=chips/5)
						action=3;
					else
						action=2;
				} else
					action=3;
				if (rand>90)
					action=2;
				if (rand>80&&equity>=ab[2]+5)
					action=2;
				if (rand>70&&equity>=ab[2]+10)
					action=2;
				if (rand>60&&equity>=ab[2]+15)
					action=2;
			} else {
				long contributed=BackEnd.players[BackEnd.currentIndex].bet;
				if (equity<ab[0]&&(contributed<highest/2||equity<ab[0]-5))
					action=5;
				else if (highest>chips*3/4)
					action=3;
				else
					action=2;
			}

		} else {
			// Entry is tested at ab[1], but the check-instead rolls are measured against ab[2]+5,
			// +10 and +15, so only much stronger hands are varied.
			if (equity>=ab[1]) {
				action=6;
				if (rand>90)
					action=4;
				if (rand>80&&equity>=ab[2]+5)
					action=4;
				if (rand>70&&equity>=ab[2]+10)
					action=4;
				if (rand>60&&equity>=ab[2]+15)
					action=4;
			} else {
				action=4;
				// Otherwise a seat whose actionMark is 1 goes all in on a fresh roll of 16 or
				// below.
				if (BackEnd.players[BackEnd.currentIndex].actionMark==1&&(MiscUtils.randomInt(99)+1<=16))
					action=6;
			}
		}

		if (highest>0) {
			if (bluffing&&equity<ab[2]) {
				if (highest>=bigBlindUnit*4)
					action=2;
				else
					action=3;
				if (highest>=bigBlindUnit*10)
					action=5;
			}
		} else {
			if (bluffing&&equity<ab[1])
				action=6;
		}

		return action;
	}

	/**
	 * Picks the code for phase 14 from the equity enumerated over five board cards, with no random
	 * downgrades on strong hands. Weak hands fold. The rest raise when the bet takes at least
	 * three quarters of the stack (chips>>2), and call otherwise; 1000 chips facing 800, for
	 * example, leaves 200 <= 250, so it raises.
	 */
	public int pickOpenAction() {
		int action=-1;
		boolean bluffing=BackEnd.players[BackEnd.currentIndex].timedOut;

		int equity=-1;
		int[] ab=new int[3];
		switch (BackEnd.players[BackEnd.currentIndex].lastResult) {
		case -1:
			equity=estimateEquity();
			BackEnd.players[BackEnd.currentIndex].lastResult=equity;
			break;
		default:
			BackEnd.waitMonitor((MiscUtils.randomInt(4)+1)*1000);
			equity=BackEnd.players[BackEnd.currentIndex].lastResult;
		}
		int noise=gaussianNoise();
		long highest=BackEnd.highestBet();
		long chips=BackEnd.players[BackEnd.currentIndex].stack;
		long bigBlindUnit=BackEnd.smallBlind>>1;
		ab[0]=53+noise;
		ab[1]=56+noise;
		ab[2]=69+noise;

		long realHighest=highest;
		if (realHighest>chips)
			realHighest=chips;
		if (realHighest==0)
			realHighest=1;

		if (highest>0) {
			// Here (25-ratio) and (21-ratio) are positive, so >>1 gives the same result as /2 in
			// the other methods.
			if (chips/realHighest>=25)
				ab[0]+=(25-chips/realHighest)/10;
			else
				ab[0]+=(25-chips/realHighest)>>1;
			if (chips/realHighest<11)
				ab[2]+=(21-chips/realHighest)>>1;
			if (equity>=ab[2]) {
				if (highest>=bigBlindUnit*12) {
					if (equity>=ab[2]+15)
						action=3;
					else if (chips-highest<=chips/5)
						action=3;
					else
						action=2;
				} else
					action=3;
			} else {
				long contributed=BackEnd.players[BackEnd.currentIndex].bet;
				if (equity<ab[0]&&(contributed<highest>>1||equity<ab[0]-5))
					action=5;
				else if (chips-highest<=chips>>2)
					action=3;
				else
					action=2;
			}
		} else {
			if (equity>=ab[1])
				action=6;
			else {
				action=4;
				// An actionMark of 1 goes all in on a roll of 20 or below, a wider band than
				// pickCallAction's 16.
				if (BackEnd.players[BackEnd.currentIndex].actionMark==1&&(MiscUtils.randomInt(99)+1<=20))
					action=6;
			}
		}
		if (highest>0) {
			if (bluffing&&equity<ab[2]) {
				if (highest>=bigBlindUnit*4)
					action=2;
				else
					action=3;
				if (highest>=bigBlindUnit*10)
					action=5;
			}
		} else {
			if (bluffing&&equity<ab[1])
				action=6;
		}

		return action;
	}

	/**
	 * Averages count draws of randomInt(2*half) and subtracts half, so extreme values are rarer
	 * than with one draw. For example, draws 3, 9, 12 and 6 sum to 30, 30/4=7, giving 0. One value
	 * shifts all the thresholds of a decision together.
	 */
	private static int gaussianNoise() {
		int rand=0;
		int half=7;
		int count=4;
		for (int i=0; i<count; i++)
			rand+=MiscUtils.randomInt(2*half);
		return (rand/count)-half;
	}

	/**
	 * Returns an equity percentage for phases 1, 2, 5, 7, 9 and 14, and -1 for any other phase. It
	 * zeroes trials and wins first, so the counts cover only this estimate.
	 */
	private int estimateEquity() {
		int equity=-1;
		int probability=0;
		int count=0, index=-1;
		// Seats are capped at five and one is subtracted, which gives the opponent count used as
		// the table column.
		int playerCount=BackEnd.tableSize>5?5:BackEnd.tableSize;
		playerCount--;

		int[] ptEntry=new int[5];
		int[] holeCards=new int[2];
		int[] hand1=new int[7], hand2=new int[7];
		trials=0;
		wins=0;
		switch (BackEnd.gamePhase) {
		case 1:
		case 2:
		case 5:
			// A linear scan of the key column that stops at the first match.
			int hCode=preflopKey();
			count=preflopTable.length/recordSize;
			for (int i=0; i<count&&index<0; i++)
				if (hCode==preflopTable[i])
					index=i;
			if (index>=0) {
				// Values are fixed-point with 1<<20 as one, so (p*100)>>20 is a percentage; 524288
				// gives 50. A key that is not found leaves 0.
				if (index+count*playerCount>=0&&index+count*playerCount<preflopTable.length)
					probability=preflopTable[index+count*playerCount];
			} else
				probability=0;
			equity=(probability*100)>>20;
			break;
		case 7:
			int hkey=handKey();
			int handEntryCount=handTable.length/recordSize;
			for (int i=0; i<handEntryCount&&index<0; i++)
				if (hkey==handTable[i])
					index=i;
			if (index>=0) {
				if (index+handEntryCount*playerCount>=0&&index+handEntryCount*playerCount<handTable.length)
					equity=(handTable[index+handEntryCount*playerCount]*100)>>20;
				else
					equity=0;
			} else
				equity=0;
			// The 80000 code from handKey is forced to 100, whatever the table holds.
			if (hkey==80000)
				equity=100;
			break;
		case 9:
			// The worker enumerates while this thread waits delays[difficulty] ms, after an
			// out-of-range difficulty is reset to 0. Clearing simulating then stops the worker,
			// and equity is wins over the trials counted so far; 300 wins in 1000 trials gives 30.
			startSimulation();
			if ((BackEnd.difficulty<0)||(BackEnd.difficulty>2))
				BackEnd.difficulty=0;
			BackEnd.waitMonitor(delays[BackEnd.difficulty]);
			simulating=false;
			if (trials>0)
				equity=100*wins/trials;
			else
				equity=0;
			break;
		case 14:
			// hand1 is the bot's seven cards. hand2 shares the five board cards and gets slots 0
			// and 1 filled on each trial.
			for (int i=0; i<BackEnd.communityCards.size(); i++)
				ptEntry[i]=cardValue((IntPair)BackEnd.communityCards.elementAt(i));
			holeCards[0]=cardValue((IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(0));
			holeCards[1]=cardValue((IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(1));
			hand1[0]=holeCards[0];
			hand1[1]=holeCards[1];
			hand1[2]=ptEntry[0];
			hand1[3]=ptEntry[1];
			hand1[4]=ptEntry[2];
			hand1[5]=ptEntry[3];
			hand1[6]=ptEntry[4];
			hand2[2]=ptEntry[0];
			hand2[3]=ptEntry[1];
			hand2[4]=ptEntry[2];
			hand2[5]=ptEntry[3];
			hand2[6]=ptEntry[4];
			// enumerate every opponent hole card pair that is not on the board
			for (int i=0; i<51&&!BackEnd.roundFinished; i++) {
				// Known cards are skipped. With seven cards out that leaves 45, so a full pass
				// runs C(45,2)=990 trials unless roundFinished breaks it early.
				if (i==holeCards[0]||i==holeCards[1]||i==ptEntry[0]||i==ptEntry[1]||i==ptEntry[2]||i==ptEntry[3]||i==ptEntry[4])
					continue;
				for (int j=i+1; j<52; j++) {
					if (j==holeCards[0]||j==holeCards[1]||j==ptEntry[0]||j==ptEntry[1]||j==ptEntry[2]||j==ptEntry[3]||j==ptEntry[4])
						continue;
					trials++;
					hand2[0]=i;
					hand2[1]=j;
					if (evaluateHand(hand1)>=evaluateHand(hand2))
						wins++;
				}
			}
			if (trials>0)
				equity=100*wins/trials;
			else
				equity=0;
			break;
		default:
		}
		return equity;
	}

	/**
	 * Packs the two hole ranks lowest first, as (low-2)*1000 + (high-2)*10, plus 1 when both x
	 * values match. y 14 and 13 with the same x give 11*1000 + 12*10 + 1 = 11121, whichever card
	 * comes first.
	 */
	private static int preflopKey() {
		int key=0;
		IntPair holeCard1=(IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(0);
		IntPair holeCard2=(IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(1);

		if (holeCard1.y<=holeCard2.y)
			key=(holeCard1.y-2)*1000+(holeCard2.y-2)*10;
		else
			key=(holeCard2.y-2)*1000+(holeCard1.y-2)*10;
		if (holeCard1.x==holeCard2.x)
			key++;
		return key;
	}

	/**
	 * Classifies two hole cards and a three-card board into a code for the hand-table lookup. Each
	 * hkEntry row holds x, y-2 and an origin, where origin 0 or 1 marks a hole card. The checks
	 * run in order and the first that fits returns, with 80000 for holdings treated as made. A
	 * draw found on the way is kept in code with rfExists set, and the pair checks later either
	 * merge it or return it.
	 */
	private static int handKey() {
		int[][] hkEntry=new int[5][3];
		int[] temp=new int[3];
		int holeCount=0;
		int beaten=0, extra=0;
		int[] kickers=new int[2];
		int code=-1;
		boolean rfExists=false;
		for (int i=0; i<BackEnd.players[BackEnd.currentIndex].cards.size(); i++) {
			hkEntry[i][0]=((IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(i)).x;
			hkEntry[i][1]=((IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(i)).y-2;
			hkEntry[i][2]=i;
		}
		for (int i=0; i<BackEnd.communityCards.size(); i++) {
			hkEntry[i+2][0]=((IntPair)BackEnd.communityCards.elementAt(i)).x;
			hkEntry[i+2][1]=((IntPair)BackEnd.communityCards.elementAt(i)).y-2;
			hkEntry[i+2][2]=i+2;
		}
		// Sorts by x descending; the next pass orders ranks descending within equal x, so same-x
		// cards sit together with the highest first.
		for (int i=0; i<5; i++) {
			for (int j=i+1; j<5; j++) {
				if (hkEntry[i][0]<hkEntry[j][0]) {
					temp[0]=hkEntry[i][0];
					temp[1]=hkEntry[i][1];
					temp[2]=hkEntry[i][2];
					hkEntry[i][0]=hkEntry[j][0];
					hkEntry[i][1]=hkEntry[j][1];
					hkEntry[i][2]=hkEntry[j][2];
					hkEntry[j][0]=temp[0];
					hkEntry[j][1]=temp[1];
					hkEntry[j][2]=temp[2];
				}
			}
		}
		for (int i=0; i<5; i++) {
			for (int j=i+1; j<5; j++) {
				if (hkEntry[i][0]==hkEntry[j][0]&&hkEntry[i][1]<hkEntry[j][1]) {
					temp[0]=hkEntry[i][0];
					temp[1]=hkEntry[i][1];
					temp[2]=hkEntry[i][2];
					hkEntry[i][0]=hkEntry[j][0];
					hkEntry[i][1]=hkEntry[j][1];
					hkEntry[i][2]=hkEntry[j][2];
					hkEntry[j][0]=temp[0];
					hkEntry[j][1]=temp[1];
					hkEntry[j][2]=temp[2];
				}
			}
		}
		if (hkEntry[0][0]==hkEntry[1][0]&&hkEntry[0][0]==hkEntry[2][0]&&hkEntry[0][0]==hkEntry[3][0]&&
				hkEntry[0][0]==hkEntry[4][0])
			return 80000;
		// four cards of one suit
		for (int i=0; i<2&&!rfExists; i++) {
			// Four cards share x at rows i..i+3. A rank span of 3 returns a 70000 code and a span
			// of 4 returns 71000; ace-topped shapes use 12 as the rank part. Each hole card among
			// the four adds 100.
			if (hkEntry[i][0]==hkEntry[i+1][0]&&hkEntry[i][0]==hkEntry[i+2][0]&&hkEntry[i][0]==hkEntry[i+3][0]) {
				if (hkEntry[i][1]-3==hkEntry[i+3][1]) {
					if (hkEntry[i][1]==12) {
						for (int j=0; j<4; j++)
							if (hkEntry[i+j][2]<=1)
								holeCount++;
						return 70012+holeCount*100;
					}
					for (int j=0; j<4; j++)
						if (hkEntry[i+j][2]<=1)
							holeCount++;
					return 70000+holeCount*100+hkEntry[i][1];
				}
				if (hkEntry[i][1]-4==hkEntry[i+3][1]) {
					for (int j=0; j<4; j++)
						if (hkEntry[i+j][2]<=1)
							holeCount++;
					return 71000+holeCount*100+hkEntry[i][1];
				}
				if (hkEntry[i][1]==12&&(hkEntry[i+1][1]<=3||hkEntry[i+2][1]<=3&&i+4<hkEntry.length&&hkEntry[i][0]==hkEntry[i+4][0])) {
					for (int j=0; j<4; j++)
						if (hkEntry[i+j][2]<=1)
							holeCount++;
					return 71012+holeCount*100;
				}
				// With both hole cards among the four, beaten counts suited cards below the lower
				// hole card and extra those below the higher one. Hole ranks 10 and 4 with board 8
				// and 2 give 60000+1000+300+10=61310.
				for (int j=0; j<4; j++) {
					if (hkEntry[i+j][2]<=1) {
						kickers[holeCount]=hkEntry[i+j][1];
						holeCount++;
					}
				}
				if (holeCount==2) {
					for (int j=0; j<4; j++) {
						if (kickers[1]>hkEntry[i+j][1])
							beaten++;
						if (kickers[0]>hkEntry[i+j][1])
							extra++;
					}
					return 60000+beaten*1000+extra*100+hkEntry[i][1];
				}
				// With fewer hole cards, beaten counts suited cards above the fifth card (row 4
				// when the run starts at row 0, else row 0); 4 becomes 2 and 2 or 3 become 1.
				// extra counts suited cards above kickers[0]. The result is stored as a draw
				// instead of returned.
				for (int j=0; j<4; j++)
					if (i==0) {
						if (hkEntry[4][1]<hkEntry[i+j][1])
							beaten++;
					} else if (hkEntry[0][1]<hkEntry[i+j][1])
						beaten++;
				if (beaten==4)
					beaten=2;
				else if (beaten>=2)
					beaten=1;
				for (int j=0; j<4; j++)
					if (kickers[0]<hkEntry[i+j][1])
						extra++;
				code=50000+beaten*1000+extra*100+kickers[0];
				rfExists=true;
			}
		}

		// Re-sorts all five rows by rank alone, descending, for the rank-based checks.
		for (int i=0; i<5; i++) {
			for (int j=i+1; j<5; j++) {
				if (hkEntry[i][1]<hkEntry[j][1]) {
					temp[0]=hkEntry[i][0];
					temp[1]=hkEntry[i][1];
					temp[2]=hkEntry[i][2];
					hkEntry[i][0]=hkEntry[j][0];
					hkEntry[i][1]=hkEntry[j][1];
					hkEntry[i][2]=hkEntry[j][2];
					hkEntry[j][0]=temp[0];
					hkEntry[j][1]=temp[1];
					hkEntry[j][2]=temp[2];
				}
			}
		}
		// Four of a rank, five consecutive ranks (including 12,3,2,1,0) and trips plus a pair all
		// return the made code.
		for (int i=0; i<2; i++)
			if (hkEntry[i][1]==hkEntry[i+1][1]&&hkEntry[i][1]==hkEntry[i+2][1]&&hkEntry[i][1]==
					hkEntry[i+3][1])
				return 80000;
		if ((hkEntry[0][1]-1==hkEntry[1][1]||(hkEntry[0][1]-9==hkEntry[1][1]))&&(hkEntry[1][1]-1==
				hkEntry[2][1]&&(hkEntry[2][1]-1==hkEntry[3][1])&&(hkEntry[3][1]-1==hkEntry[4][1])))
			return 80000;
		if ((hkEntry[0][1]==hkEntry[1][1]&&hkEntry[0][1]==hkEntry[2][1]&&hkEntry[3][1]==hkEntry[4][1])||
				hkEntry[2][1]==hkEntry[3][1]&&hkEntry[2][1]==hkEntry[4][1]&&hkEntry[0][1]==hkEntry[1][1])
			return 80000;

		// four cards towards a straight
		for (int i=0; i<5&&!rfExists; i++) {
			for (int j=i+1; j<5&&!rfExists; j++) {
				for (int k=j+1; k<5&&!rfExists; k++) {
					for (int m=k+1; m<5&&!rfExists; m++) {
						// Tries each ordered choice of four rows; the first match sets rfExists,
						// which ends all four loops. Four consecutive ranks, or 12 with 3-2-1,
						// take this branch, and the three one-gap shapes take the next one.
						if ((hkEntry[i][1]-1==hkEntry[j][1]||(hkEntry[i][1]-9==hkEntry[j][1]&&hkEntry[i][1]==
								12))&&(hkEntry[j][1]-1==hkEntry[k][1])&&(hkEntry[k][1]-1==hkEntry[m][1])) {
							// With rank 12 on top, two hole cards give 40012 plus 2000 per run
							// rank below the higher hole card, capped at 2. One hole card or none
							// gives 40012 plus (beaten+1)*1000, with beaten 0 or 2.
							if (hkEntry[i][1]==12) {
								if (hkEntry[i][2]<=1) {
									kickers[holeCount]=hkEntry[i][1];
									holeCount++;
								}
								if (hkEntry[j][2]<=1) {
									kickers[holeCount]=hkEntry[j][1];
									holeCount++;
								}
								if (hkEntry[k][2]<=1) {
									kickers[holeCount]=hkEntry[k][1];
									holeCount++;
								}
								if (hkEntry[m][2]<=1) {
									kickers[holeCount]=hkEntry[m][1];
									holeCount++;
								}
								if (holeCount==2) {
									if (kickers[0]>hkEntry[i][1])
										beaten++;
									if (kickers[0]>hkEntry[j][1])
										beaten++;
									if (kickers[0]>hkEntry[k][1])
										beaten++;
									if (kickers[0]>hkEntry[m][1])
										beaten++;
									if (beaten>=3)
										beaten=2;
									code=40012+beaten*2000;
								} else {
									if (kickers[0]>hkEntry[i][1])
										beaten++;
									if (kickers[0]>hkEntry[j][1])
										beaten++;
									if (kickers[0]>hkEntry[k][1])
										beaten++;
									if (kickers[0]>hkEntry[m][1])
										beaten++;
									if (beaten>=1)
										beaten=2;
									code=40012+(beaten+1)*1000;
								}
								rfExists=true;
							} else {
								if (hkEntry[i][2]<=1) {
									kickers[holeCount]=hkEntry[i][1];
									holeCount++;
								}
								if (hkEntry[j][2]<=1) {
									kickers[holeCount]=hkEntry[j][1];
									holeCount++;
								}
								if (hkEntry[k][2]<=1) {
									kickers[holeCount]=hkEntry[k][1];
									holeCount++;
								}
								if (hkEntry[m][2]<=1) {
									kickers[holeCount]=hkEntry[m][1];
									holeCount++;
								}
								// Two hole cards give (beaten+2)*2000 plus the top rank. Otherwise
								// the code is (beaten+5)*1000 plus extra*100 plus the top rank,
								// where extra is 1 when the fifth card ranks at least the run's
								// lowest rank. Run 9-8-7-6 holding the 9 gives beaten 3, clamped
								// to 2: 40000+7000+extra*100+9.
								if (holeCount==2) {
									if (kickers[0]>hkEntry[i][1])
										beaten++;
									if (kickers[0]>hkEntry[j][1])
										beaten++;
									if (kickers[0]>hkEntry[k][1])
										beaten++;
									if (kickers[0]>hkEntry[m][1])
										beaten++;
									if (beaten>=3)
										beaten=2;
									code=40000+(beaten+2)*2000+hkEntry[i][1];
								} else {
									if (kickers[0]>hkEntry[i][1])
										beaten++;
									if (kickers[0]>hkEntry[j][1])
										beaten++;
									if (kickers[0]>hkEntry[k][1])
										beaten++;
									if (kickers[0]>hkEntry[m][1])
										beaten++;
									if (beaten>=1)
										beaten=2;
									for (int n=0; n<5; n++) {
										if (n!=i&&n!=j&&n!=k&&n!=m) {
											if (hkEntry[n][1]<hkEntry[m][1])
												extra=0;
											else
												extra=1;
										}
									}
									code=40000+(beaten+5)*1000+extra*100+hkEntry[i][1];
								}
								rfExists=true;
							}
						} else if (hkEntry[i][1]-2==hkEntry[j][1]&&hkEntry[j][1]-1==hkEntry[k][1]
								&&hkEntry[k][1]-1==hkEntry[m][1]||hkEntry[i][1]-1==hkEntry[j][1]
								&&hkEntry[j][1]-2==hkEntry[k][1]&&hkEntry[k][1]-1==hkEntry[m][1]||hkEntry[i][1]-1
								==hkEntry[j][1]&&hkEntry[j][1]-1==hkEntry[k][1]&&hkEntry[k][1]-2==hkEntry[m][1]) {
							// one rank missing inside the run
							if (hkEntry[i][2]<=1) {
								kickers[holeCount]=hkEntry[i][1];
								holeCount++;
							}
							if (hkEntry[j][2]<=1) {
								kickers[holeCount]=hkEntry[j][1];
								holeCount++;
							}
							if (hkEntry[k][2]<=1) {
								kickers[holeCount]=hkEntry[k][1];
								holeCount++;
							}
							if (hkEntry[m][2]<=1) {
								kickers[holeCount]=hkEntry[m][1];
								holeCount++;
							}
							// Gapped runs use the same pattern with smaller multipliers:
							// beaten*2000 for two hole cards, (beaten+1)*1000 plus extra for
							// fewer.
							if (holeCount==2) {
								if (kickers[0]>hkEntry[i][1])
									beaten++;
								if (kickers[0]>hkEntry[j][1])
									beaten++;
								if (kickers[0]>hkEntry[k][1])
									beaten++;
								if (kickers[0]>hkEntry[m][1])
									beaten++;
								if (beaten>=3)
									beaten=2;
								code=40000+beaten*2000+hkEntry[i][1];
							} else {
								if (kickers[0]>hkEntry[i][1])
									beaten++;
								if (kickers[0]>hkEntry[j][1])
									beaten++;
								if (kickers[0]>hkEntry[k][1])
									beaten++;
								if (kickers[0]>hkEntry[m][1])
									beaten++;
								if (beaten>=1)
									beaten=2;
								for (int n=0; n<5; n++) {
									if (n!=i&&n!=j&&n!=k&&n!=m) {
										if (hkEntry[n][1]<hkEntry[m][1])
											extra=0;
										else
											extra=1;
									}
								}
								code=40000+(beaten+1)*1000+extra*100+hkEntry[i][1];
							}
							rfExists=true;
						} else if (hkEntry[i][1]==12&&(hkEntry[i][1]-9==hkEntry[j][1]&&hkEntry[j][1]-1==hkEntry[k][1]
								&&hkEntry[k][1]-1==hkEntry[m][1]||hkEntry[i][1]-9==hkEntry[j][1]
								&&hkEntry[j][1]-1==hkEntry[k][1]&&hkEntry[k][1]-2==hkEntry[m][1]||hkEntry[i][1]-9
								==hkEntry[j][1]&&hkEntry[j][1]-2==hkEntry[k][1]&&hkEntry[k][1]-1==hkEntry[m][1]
								||hkEntry[i][1]-10==hkEntry[j][1]&&hkEntry[j][1]-1==hkEntry[k][1]
								&&hkEntry[k][1]-1==hkEntry[m][1])) {
							// ace-low run with one rank missing
							if (hkEntry[i][2]<=1) {
								kickers[holeCount]=hkEntry[i][1];
								holeCount++;
							}
							if (hkEntry[j][2]<=1) {
								kickers[holeCount]=hkEntry[j][1];
								holeCount++;
							}
							if (hkEntry[k][2]<=1) {
								kickers[holeCount]=hkEntry[k][1];
								holeCount++;
							}
							if (hkEntry[m][2]<=1) {
								kickers[holeCount]=hkEntry[m][1];
								holeCount++;
							}
							// Ace-low gapped shapes are scored by comboScore; beaten and holeCount
							// are still 0 whenever this branch is reached.
							code=comboScore(holeCount, kickers[0], beaten, code, hkEntry[i][1], hkEntry[j][1], hkEntry[k][1], hkEntry[m][1]);
							rfExists=true;
						}
					}
				}
			}
		}
		for (int i=0; i<3; i++) {
			if (hkEntry[i][1]==hkEntry[i+1][1]&&hkEntry[i][1]==hkEntry[i+2][1]) { //Three of a Kind
				for (int j=0; j<3; j++)
					if (hkEntry[i+j][2]<=1)
						holeCount++;
				// A hole card among the three returns the made code.
				if (holeCount>=1)
					return 80000;
				// the three cards all lie on the board
				if (i==0)
					return 30000+hkEntry[i+3][1];
				// When the board trips are not the top rank, the top card is used; board 5-5-5
				// under a hole ace gives 30100+12.
				return 30100+hkEntry[0][1];
			}
		}
		for (int i=0; i<2; i++) {
			for (int j=i+2; j<4; j++) { //Two Pair
				if (hkEntry[i][1]==hkEntry[i+1][1]&&hkEntry[j][1]==hkEntry[j+1][1]) {
					for (int k=0; k<2; k++) {
						if (hkEntry[i+k][2]<=1) {
							kickers[holeCount]=hkEntry[i+k][1];
							holeCount++;
						}
					}
					for (int k=0; k<2; k++) {
						if (hkEntry[j+k][2]<=1) {
							kickers[holeCount]=hkEntry[j+k][1];
							holeCount++;
						}
					}
					// When both hole cards are in the pairs, differing ranks give 22200 plus the
					// higher, and a pocket pair gives 22100 or 22000 plus its rank as it makes the
					// upper or lower pair. Otherwise the code is 21100 plus the upper pair rank
					// when kickers[0] matches it, else 21000 plus the lower pair rank.
					if (holeCount==2) {
						if (kickers[0]!=kickers[1])
							return 22200+kickers[0];
						if (kickers[0]==hkEntry[i][1])
							return 22100+kickers[0];
						return 22000+kickers[0];
					}
					if (kickers[0]==hkEntry[i][1])
						return 21100+hkEntry[i][1];
					return 21000+hkEntry[j][1];
				}
			}
		}

		// In this section rfExists decides whether a stored draw code wins over the plain pair
		// codes.
		int pairHoles=0, score=0, overCards=0;
		for (int i=0; i<4; i++) {
			if (hkEntry[i][1]==hkEntry[i+1][1]) { //Pair
				if (!rfExists) {
					for (int j=0; j<2; j++)
						if (hkEntry[i+j][2]<=1)
							pairHoles++;
					// Pocket pair: 12000 plus 100 per row above it. Sevens under a board K and Q
					// sit at i=2, giving 12000+200+5=12205.
					if (pairHoles==2)
						return 12000+i*100+hkEntry[i][1];
					// One hole card paired: adds 100 per board card ranked above the pair. Nines
					// under a board A and J give 11000+200+7.
					if (pairHoles==1) {
						for (int j=0; j<5; j++)
							if (hkEntry[j][2]>=2&&hkEntry[j][1]>hkEntry[i][1])
								score++;
						return 11000+score*100+hkEntry[i][1];
					}
					// Board pair only: score is the higher hole rank and overCards the board cards
					// above it, with 2 mapped to 1 and 3 to 2.
					for (int j=0; j<5; j++)
						if (hkEntry[j][2]<=1&&hkEntry[j][1]>score)
							score=hkEntry[j][1];
					for (int j=0; j<5; j++)
						if (hkEntry[j][2]>=2&&hkEntry[j][1]>score)
							overCards++;
					if (overCards==2)
						overCards=1;
					if (overCards==3)
						overCards=2;
					return 10000+overCards*100+score;
				}

				// With a stored draw, the pair is merged into it. A 4xxxx code gets 200 in the
				// hundreds place, so 46107 becomes 46207. Any other code gets 3000 plus its last
				// three digits, so 51205 becomes 53205.
				if (code/10000==4)
					return code/1000*1000+200+(code-(code/100*100));
				return code/10000*10000+3000+(code-(code/1000*1000));
			}
		}
		// With no pair and no draw, kickers hold the hole ranks high first. score counts cards
		// below the lower one and overCards cards below the higher one. A and Q over 10-7-4 give
		// 3000+400+12=3412.
		if (!rfExists) {
			for (int i=0; i<5; i++)
				if (hkEntry[i][2]<=1) {
					kickers[pairHoles]=hkEntry[i][1];
					pairHoles++;
				}
			for (int i=0; i<5; i++) {
				if (kickers[1]>hkEntry[i][1])
					score++;
				if (kickers[0]>hkEntry[i][1])
					overCards++;
			}
			return score*1000+overCards*100+hkEntry[0][1];
		}
		// Otherwise the stored draw code is the result.
		return code;
	}

	/**
	 * Scores an ace-low gapped draw: count starts at the passed value and gains one per run rank
	 * below kicker. With two hole cards it is clamped to 2 and the result is 40012+count*2000;
	 * kicker 3 over 12,3,2,1 counts 2, giving 44012. Otherwise a count of 0 gives 41104, and any
	 * other count becomes 2 and gives 43104.
	 */
	private static int comboScore(int holeCount, int kicker, int count, int previous, int rank1, int rank2, int rank3, int rank4) {
		int code;
		if (holeCount==2) {
			if (kicker>rank1)
				count++;
			if (kicker>rank2)
				count++;
			if (kicker>rank3)
				count++;
			if (kicker>rank4)
				count++;
			if (count>=3)
				count=2;
			code=40012+count*2000;
		} else {
			if (kicker>rank1)
				count++;
			if (kicker>rank2)
				count++;
			if (kicker>rank3)
				count++;
			if (kicker>rank4)
				count++;
			if (count>=1)
				count=2;
			code=40004+(count+1)*1000+100;
		}
		return code;
	}

	/**
	 * Enumerates on a separate thread with four board cards known. It tries every unseen opponent
	 * pair i<j with every unseen river card k, placed in both hands. A full pass is C(46,2)*44 =
	 * 45540 trials. The simulating checks after each river card let estimateEquity cut the pass
	 * short, and the thread notifies BackEnd.monitor when it ends either way.
	 */
	private static void startSimulation() {
		simulating=true;

		new Thread() {
			public void run() {
				int[] ptEntry=new int[5];
				int[] holeCards=new int[2];
				int[] hand1=new int[7], hand2=new int[7];
				for (int i=0; i<BackEnd.communityCards.size(); i++)
					ptEntry[i]=cardValue((IntPair)BackEnd.communityCards.elementAt(i));
				holeCards[0]=cardValue((IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(0));
				holeCards[1]=cardValue((IntPair)BackEnd.players[BackEnd.currentIndex].cards.elementAt(1));

				hand1[0]=holeCards[0];
				hand1[1]=holeCards[1];
				hand1[2]=ptEntry[0];
				hand1[3]=ptEntry[1];
				hand1[4]=ptEntry[2];
				hand1[5]=ptEntry[3];

				hand2[2]=ptEntry[0];
				hand2[3]=ptEntry[1];
				hand2[4]=ptEntry[2];
				hand2[5]=ptEntry[3];

				// enumerate opponent hole cards together with the river card
				for (int i=0; i<=50; i++) {
					if (i!=holeCards[0]&&i!=holeCards[1]&&i!=ptEntry[0]&&i!=ptEntry[1]&&i!=ptEntry[2]&&i!=ptEntry[3]) {
						for (int j=i+1; j<=51; j++) {
							if (j!=holeCards[0]&&j!=holeCards[1]&&j!=ptEntry[0]&&j!=ptEntry[1]&&j!=ptEntry[2]&&j!=ptEntry[3]) {
								for (int k=0; k<=51; k++) {
									if (k!=i&&k!=j&&k!=holeCards[0]&&k!=holeCards[1]&&k!=ptEntry[0]&&k!=ptEntry[1]&&k!=ptEntry[2]
											&&k!=ptEntry[3]) {
										trials++;
										hand2[0]=i;
										hand2[1]=j;
										hand2[6]=k;
										hand1[6]=k;
										if (evaluateHand(hand1)>=evaluateHand(hand2))
											wins++;
									}
									if (!simulating)
										break;
								}
							}
							if (!simulating)
								break;
						}
					}
					if (!simulating)
						break;
				}
				synchronized(BackEnd.monitor) {
					BackEnd.monitor.notifyAll();
				}
			}
		}.start();
	}

	/**
	 * Codes a card as x*13 plus y-2, which evaluateHand splits again with /13 and %13; x 2 and y
	 * 14 give 26+12=38.
	 */
	public static int cardValue(IntPair card) {
		return card.x*13+(card.y-2);
	}

	/**
	 * Scores seven card codes so that a larger int is a better hand. The hundred-millions digit is
	 * the category, from 0 for high card to 9 for a straight flush topped by 12, and the lower
	 * digits hold the deciding ranks. Cards are sorted by suit, then by rank within each suit, so
	 * a flush shows up as five adjacent entries; they are then re-sorted by rank alone for the
	 * remaining checks.
	 */
	public static int evaluateHand(int[] handCodes) {
		int[] temp=new int[3]; //Temp Arr for manipulation
		int[] hSuit=new int[7];
		int[] hRank=new int[7];
		for (int i=0; i<7; i++) {
			hSuit[i]=handCodes[i]/13;
			hRank[i]=handCodes[i]%13;

		}
		for (int i=0; i<7; i++)
			for (int j=i+1; j<7; j++) {
				if (hSuit[i]<hSuit[j]) {
					temp[0]=hSuit[i];
					temp[1]=hRank[i];
					hSuit[i]=hSuit[j];
					hRank[i]=hRank[j];
					hSuit[j]=temp[0];
					hRank[j]=temp[1];
				}
			}

		for (int i=0; i<7; i++)
			for (int j=i+1; j<7; j++)
				if (hSuit[i]==hSuit[j]&&hRank[i]<hRank[j]) {
					temp[0]=hSuit[i];
					temp[1]=hRank[i];
					hSuit[i]=hSuit[j];
					hRank[i]=hRank[j];
					hSuit[j]=temp[0];
					hRank[j]=temp[1];
				}

		for (int i=0; i<3; i++)
			if (hSuit[i]==hSuit[i+1]&&hSuit[i]==hSuit[i+2]&&hSuit[i]==hSuit[i+3]&&hSuit[i]==hSuit[i+4]) { //If Flush
				// Five suited ranks in a row; one topped by 12 returns the highest score of all.
				if (hRank[i]-1==hRank[i+1]&&hRank[i+1]-1==hRank[i+2]&&hRank[i+2]-1==hRank[i+3]&&hRank[i+3]-1==hRank[i+4])
					switch (hRank[i]) {
					case 12:
						return 900000000;
					default:
						return 800000000+hRank[i]*1000000;
					}
				// A 12 whose suit-mates include 3-2-1-0 scores as a straight flush topped by 3.
				for (int j=i+1; j<4; j++)
					if (hRank[i]-9==hRank[j]&&hRank[j]-1==hRank[j+1]&&hRank[j+1]-1==hRank[j+2]&&hRank[j+2]-1==hRank[j+3])
						if (hSuit[i]==hSuit[j+2]&&hSuit[i]==hSuit[j+3]) //Ace-low straight flush
							return 803000000;
			}

		for (int i=0; i<3; i++)
			if (hSuit[i]==hSuit[i+1]&&hSuit[i]==hSuit[i+2]&&hSuit[i]==hSuit[i+3]&&hSuit[i]==hSuit[i+4])
				return 500000000+hRank[i]*1000000+hRank[i+1]*10000+hRank[i+2]*100+hRank[i+3]*10+hRank[i+4]; //Flush

		for (int i=0; i<7; i++)
			for (int j=i+1; j<7; j++)
				if (hRank[i]<hRank[j]) {
					temp[0]=hSuit[i];
					temp[1]=hRank[i];
					hSuit[i]=hSuit[j];
					hRank[i]=hRank[j];
					hSuit[j]=temp[0];
					hRank[j]=temp[1];
				}

		// Quads: the kicker is the card after the four when they lead, otherwise the top card.
		for (int i=0; i<4; i++)
			if (hRank[i]==hRank[i+1]&&hRank[i]==hRank[i+2]&&hRank[i]==hRank[i+3])
				switch (i) {
				case 0:
					return 700000000+hRank[i]*1000000+hRank[i+4]*10000; //Quads
				default:
					return 700000000+hRank[i]*1000000+hRank[0]*10000;
				}

		// Checks every 5-of-7 choice in descending rank order. Five consecutive ranks return a
		// straight by its top rank, and a three-plus-two pattern returns a full house, with
		// tripRank chosen by whether k matches i.
		for (int i=0; i<7; i++)
			for (int j=i+1; j<7; j++)
				for (int k=j+1; k<7; k++)
					for (int h=k+1; h<7; h++)
						for (int l=h+1; l<7; l++) {
							if ((hRank[i]-1==hRank[j]&&hRank[j]-1==hRank[k]&&hRank[k]-1==hRank[h]&&hRank[h]-1==
									hRank[l]))
								return 400000000+hRank[i]*1000000;
							if ((hRank[i]==hRank[j]&&hRank[i]==hRank[k]&&hRank[h]==hRank[l])||(hRank[k]==hRank[h]&&
									hRank[k]==hRank[l]&&hRank[i]==hRank[j])) {
								int tripRank, pairRank;
								if (hRank[k]==hRank[i]) {
									tripRank=hRank[i];
									pairRank=hRank[h];
								} else {
									tripRank=hRank[h];
									pairRank=hRank[i];
								}
								return 600000000+tripRank*1000000+pairRank*10000;
							}
						}

		// The ace-low straight scores by its 3: 400000000+3*1000000.
		for (int i=0; i<7; i++)
			for (int j=i+1; j<7; j++)
				for (int k=j+1; k<7; k++)
					for (int h=k+1; h<7; h++)
						for (int l=h+1; l<7; l++)
							if ((hRank[i]-9==hRank[j]&&hRank[j]-1==hRank[k]&&hRank[k]-1==hRank[h]&&hRank[h]-1==
									hRank[l]))
								return 400000000+hRank[j]*1000000;

		// Trips with the two best other cards as kickers; ranks 12,8,8,8,5 give
		// 300000000+8*1000000+12*10000+5*100.
		for (int i=0; i<5; i++)
			if (hRank[i]==hRank[i+1]&&hRank[i]==hRank[i+2])
				switch (i) {
				case 0:
					return 300000000+(hRank[i])*1000000+((hRank[i+3])*10000)+((hRank[i+4])*100);
				case 1:
					return 300000000+(hRank[i])*1000000+((hRank[i-1])*10000)+((hRank[i+3])*100);
				default:
					return 300000000+(hRank[i])*1000000+((hRank[0])*10000)+((hRank[1])*100);
				}

		// The first pair found is the higher pair; the kicker is the best card outside both pairs.
		for (int i=0; i<4; i++)
			for (int j=i+2; j<6; j++)
				if (hRank[i]==hRank[i+1]&&hRank[j]==hRank[j+1])
					switch (i) {
					case 0:
						switch (j) {
						case 2:
							return 200000000+(hRank[i])*1000000+((hRank[j])*10000)+((hRank[j+2])*100);
						default:
							return 200000000+(hRank[i])*1000000+((hRank[j])*10000)+((hRank[i+2])*100);
						}
					default:
						return 200000000+(hRank[i])*1000000+((hRank[j])*10000)+((hRank[0])*100);
					}

		// The three kickers are the highest cards outside the pair, chosen by where the pair sits.
		for (int i=0; i<6; i++)
			if (hRank[i]==hRank[i+1])
				switch (i) {
				case 0:
					return 100000000+(hRank[i])*1000000+(hRank[i+2]*10000)+((hRank[i+3])*100)+(hRank[i+4]);
				case 1:
					return 100000000+(hRank[i])*1000000+(hRank[i-1]*10000)+((hRank[i+2])*100)+(hRank[i+3]);
				case 2:
					return 100000000+(hRank[i])*1000000+(hRank[i-2]*10000)+((hRank[i-1])*100)+(hRank[i+2]);
				default:
					return 100000000+(hRank[i])*1000000+(hRank[0]*10000)+((hRank[1])*100)+(hRank[2]);
				} //Pair +  3 Kickers

		return hRank[0]*1000000+(hRank[1]*10000)+((hRank[2])*100)+((hRank[3])*10)+(hRank[4]); //High Card + 4 Kickers
	}
}
