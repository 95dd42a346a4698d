/*
 * Generates a grid maze with a randomized Prim's algorithm and paints a small map of it in the
 * top-right corner of the screen. generate fills the static grid, where rooms sit on odd row and
 * column pairs and walls between them open as the frontier grows. It then turns each open cell
 * into a bitmask of its open neighbours. The map is painted from the visited array and
 * GameCanvas's player row and column. countVisited and isAtExit read the same static state, so
 * generate must run first.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class Maze {

	private static Random random = new Random();
	/**
	 * During generation 0 is wall, 1 open, 2 frontier room and 3 unreached room; afterwards open
	 * cells hold their neighbour masks.
	 */
	static  int[][] grid;
	public static void generate(int height, int width) {
		mazeHeight = height;
		mazeWidth = width;
		grid = new int[mazeHeight][mazeWidth];
		visited = new boolean[mazeHeight][mazeWidth];
		// After these three passes every interior cell with an odd row and odd column is an
		// unreached room (3) and every other interior cell is wall (0).
		for (int i = 1; i < grid.length - 1; i++) {
			for (int j = 1; j < grid[i].length - 1; j++) {
				if (i % 2 == 1 || j % 2 == 1) {
					grid[i][j] = 1;
				}
			}
		}
		grid[0][1] = 1;
		for (int i = 1; i < grid.length - 1; i++) {
			for (int j = 1; j < grid[i].length - 1; j++) {
				if ((i + j) % 2 == 1) {
					grid[i][j] = 0;
				}
			}
		}
		for (int i = 1; i < grid.length - 1; i += 2) {
			for (int j = 1; j < grid[i].length - 1; j += 2) {
				grid[i][j] = 3;
			}
		}

		Vector frontier = new Vector(grid.length * grid[0].length);
		int[] pos = new int[2];
		// Picks a random room; with an odd height such as 21, 21 / 2 = 10 and the row is one of 1,
		// 3, ..., 19.
		pos[0] = (randomInt(grid.length / 2) * 2) + 1;
		pos[1] = (randomInt(grid[0].length / 2) * 2) + 1;
		grid[pos[0]][pos[1]] = 2;
		frontier.addElement(pos);

		// Each pass turns a random frontier room into passage, queues its unreached rooms two
		// steps away, and opens the wall to one random open room, so every room after the first
		// joins the maze through one new opening.
		while (frontier.size() > 0) {

			int index = randomInt(frontier.size());
			int[] current = (int[]) frontier.elementAt(index);
			grid[current[0]][current[1]] = 1;

			frontier.removeElementAt(index);

			int[] inneighbors = new int[8];
			int numinneighbors = 0;
			int i = current[0];
			int j = current[1];
			// Bounds checks keep the probe two steps away inside the grid; open neighbours record
			// the wall cell between them as a candidate pair in inneighbors.
			if (i >= 3) {
				if (grid[i - 2][j] == 1) {
					inneighbors[ 0 ] = i - 1;
					inneighbors[ 1 ] = j;
					numinneighbors++;
				} else if (grid[i - 2][j] == 3) {
					grid[i - 2][j] = 2;
					int[] dummy = new int[2];
					dummy[0] = i - 2;
					dummy[1] = j;
					frontier.addElement(dummy);
				}
			}
			if (j + 3 <= grid[i].length) {
				if (grid[i][j + 2] == 3) {
					grid[i][j + 2] = 2;
					int[] dummy = new int[2];
					dummy[0] = i;
					dummy[1] = j + 2;
					frontier.addElement(dummy);
				} else if (grid[i][j + 2] == 1) {
					inneighbors[ numinneighbors * 2 ] = i;
					inneighbors[ numinneighbors * 2 + 1 ] = j + 1;
					numinneighbors++;
				}
			}
			if (j >= 3) {
				if (grid[i][j - 2] == 3) {
					grid[i][j - 2] = 2;
					int[] dummy = new int[2];
					dummy[0] = i;
					dummy[1] = j - 2;
					frontier.addElement(dummy);
				} else if (grid[i][j - 2] == 1) {
					inneighbors[ numinneighbors * 2 ] = i;
					inneighbors[ numinneighbors * 2 + 1 ] = j - 1;
					numinneighbors++;
				}
			}
			if (i + 3 <= grid.length) {
				if (grid[i + 2][j] == 3) {
					grid[i + 2][j] = 2;
					int[] dummy = new int[2];
					dummy[0] = i + 2;
					dummy[1] = j;
					frontier.addElement(dummy);
				} else if (grid[i + 2][j] == 1) {
					inneighbors[ numinneighbors * 2 ] = i + 1;
					inneighbors[ numinneighbors * 2 + 1 ] = j;
					numinneighbors++;
				}
			}

			if (numinneighbors > 0) {
				index = randomInt(numinneighbors);
				int ii = inneighbors[ index * 2 ];
				int jj = inneighbors[ index * 2 + 1 ];
				grid[ii][jj] = 1;
				int[] dummy = new int[2];
				dummy[0] = ii;
				dummy[1] = jj;
				frontier.removeElement(dummy);
			}
		}
		System.gc();

		// Closes the border cell opened before generation so no mask counts it.
		grid[0][1] = 0;
		computeWallMasks();
	}

	// replaces each open cell with a bitmask of its open neighbours (up 8, down 4, left 2, right 1)
	private static void computeWallMasks() {
		int count = 0;
		// Cells above and to the left already hold masks, but each is at least 1 because it
		// counted this open cell, so the > 0 tests still work; e.g. openings up and right give 8 +
		// 1 = 9.
		for (int i = 1; i < grid.length - 1; i++) {
			for (int j = 1; j < grid[i].length - 1; j++) {
				count = 0;
				if (grid[i][j] == 1) {
					count = 0;
					if (grid[i - 1][j] > 0) {
						count += 8;
					}
					if (grid[i + 1][j] > 0) {
						count += 4;
					}
					if (grid[i][j - 1] > 0) {
						count += 2;
					}
					if (grid[i][j + 1] > 0) {
						count++;
					}
					grid[i][j] = count;
				}
			}
		}
	}

	public static  void paint(Graphics g) {

		if (grid == null) {
			return;
		}
		// Right-aligns the map 5 pixels from the edge; e.g. a 240-pixel screen, 21 columns and
		// 6-pixel cells give 240 - 126 - 5 = 109.
		int startX = GameCanvas.screenWidth - mazeWidth * cellSize - 5;
		
		g.setColor(0);
		g.fillRect(startX, 5, mazeWidth * cellSize, mazeHeight * cellSize);

		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				g.setColor(0xffffff);
				// Visited cells are filled white, the rest outlined in grey, and the player's cell
				// is filled red over either.
				if (visited[i][j]) {
					g.fillRect(startX + j * cellSize, 5 + i * cellSize, cellSize,
							cellSize);
				} else {
					g.setColor(0x999999);
					g.drawRect(startX + j * cellSize, 5 + i * cellSize, cellSize,
							cellSize);
				}
				if (GameCanvas.playerColumn == j && GameCanvas.playerRow == i) {
					g.setColor(0xff0000);
					g.fillRect(startX + j * cellSize, 5 + i * cellSize, cellSize,
							cellSize);
				}

			}
		}
	}

	private static int mazeWidth = 0;
	private static int mazeHeight = 0;
	static boolean[][] visited;
	public static  int cellSize = 6;

	/**
	 * Requires generate to have run, since grid and visited start null.
	 */
	static int countVisited() {
		int count = 0;
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				if (visited[i][j]) {
					count++;
				}
			}
		}
		return count;
	}

	private static  int randomInt(int max) {
		// nextInt() % max can be negative, so max is added back; e.g. -7 % 5 = -2 becomes 3; max
		// must be positive.
		int r = random.nextInt() % max;

		if (r < 0) {
			r += max;
		}

		return r;
	}

	public static  boolean isAtExit() {
		// The exit is the bottom-right interior cell; for a 21 by 21 maze that is row 19, column
		// 19.
		if (GameCanvas.playerColumn == mazeWidth - 2 && GameCanvas.playerRow == mazeHeight - 2) {
			return true;
		} else {
			return false;
		}
	}

}
